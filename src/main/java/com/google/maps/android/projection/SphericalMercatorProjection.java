package com.google.maps.android.projection;

import com.google.android.gms.maps.model.LatLng;

public class SphericalMercatorProjection {

    final double mWorldWidth;

    /**
     * Constructs a projection with a given world width.
     * @param worldWidth Width of the output coordinates.
     */
    public SphericalMercatorProjection(double worldWidth) {
        this.mWorldWidth = worldWidth;
    }

    /**
     * Transforms a latitude and longitude to the corresponding world coordinates.
     * @param latlng Latitude and longitude to transform.
     *
     * @return in the range [0, 0] - [world width, world width]
     */
    public Point toPoint(LatLng latlng) {
        double x = latlng.longitude / 360.0 + 0.5;
        double siny = Math.sin(Math.toRadians(latlng.latitude));
        double y = 0.5 * Math.log((1 + siny) / (1 - siny)) / (-2 * Math.PI) + 0.5;

        return new Point(x * mWorldWidth, y * mWorldWidth);
    }

    /**
     * Transforms World coordinates to the corresponding latitude and longitude.
     * @param point World coordinates to transform.
     */
    public LatLng toLatLng(com.google.maps.android.geometry.Point point) {
        double longitude = (point.x / mWorldWidth - 0.5) * 360.0;
        double y = 0.5 - (point.y / mWorldWidth);

        double latitude = 90.0 - Math.toDegrees(Math.atan(Math.exp(-y * 2 * Math.PI)) * 2);

        return new LatLng(latitude, longitude);
    }
}
