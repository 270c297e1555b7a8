/* Stand-in for the Crashlytics kit (not available here): an empty kit object for Fabric.with. */
package com.crashlytics.android;

public class Crashlytics {
}
