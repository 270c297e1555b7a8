package com.google.maps.android.c;

/**
 * A point in world coordinates, as the projection gives it.
 */
public class a_2 extends com.google.maps.android.b.a_2 {

    public a_2(double x, double y) {
        super(x, y);
    }
}
