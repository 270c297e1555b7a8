package com.google.maps.android.c;

import com.google.android.gms.maps.model.LatLng;

public class b_2 {

    final double a;

    /**
     * Constructs a projection with a given world width.
     * @param worldWidth Width of the output coordinates.
     */
    public b_2(double worldWidth) {
        this.a = worldWidth;
    }

    /**
     * Transforms a latitude and longitude to the corresponding world coordinates.
     * @param latlng Latitude and longitude to transform.
     *
     * @return in the range [0, 0] - [world width, world width]
     */
    public a_2 a(LatLng latlng) {
        double x = latlng.longitude / 360.0 + 0.5;
        double siny = Math.sin(Math.toRadians(latlng.latitude));
        double y = 0.5 * Math.log((1 + siny) / (1 - siny)) / (-2 * Math.PI) + 0.5;

        return new a_2(x * a, y * a);
    }

    /**
     * Transforms World coordinates to the corresponding latitude and longitude.
     * @param point World coordinates to transform.
     */
    public LatLng a(com.google.maps.android.b.a_2 point) {
        double longitude = (point.a / a - 0.5) * 360.0;
        double y = 0.5 - (point.b / a);

        double latitude = 90.0 - Math.toDegrees(Math.atan(Math.exp(-y * 2 * Math.PI)) * 2);

        return new LatLng(latitude, longitude);
    }
}
