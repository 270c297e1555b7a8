/*
 * Holds the compile-time debug switch that MainActivity passes to PhonePermissionHelper.
 */
package com.galberia.pizzainn;

public final class BuildFlags {
    public static final Boolean DEBUG_ENABLED = false;
}
