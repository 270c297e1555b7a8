package com.google.maps.android.projection;

/**
 * A point in world coordinates, as the projection gives it.
 */
public class Point extends com.google.maps.android.geometry.Point {

    public Point(double x, double y) {
        super(x, y);
    }
}
