package com.google.maps.android.geometry;

/**
 * A point with x and y coordinates.
 */
public class Point {

    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
