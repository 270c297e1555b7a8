package com.google.maps.android.b;

/**
 * A point: x in a, y in b.
 */
public class a_2 {

    public final double a;
    public final double b;

    public a_2(double x, double y) {
        this.a = x;
        this.b = y;
    }
}
