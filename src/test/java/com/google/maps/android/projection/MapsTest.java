/*
 * Checks SphericalMercatorProjection with a world width of 256. Latitude and longitude (0, 0) map
 * to the centre (128, 128), and the Web Mercator latitude limit at longitude 180 maps to the
 * top-right corner (256, 0), so y grows southward. A point converted there and back returns within
 * 1e-9.
 */
package com.google.maps.android.projection;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {
    @Test
    public void projection() {
        SphericalMercatorProjection projection = new SphericalMercatorProjection(256);
        Point origin = projection.toPoint(new LatLng(0, 0));
        assertEquals(128, origin.x, 1e-9);
        assertEquals(128, origin.y, 1e-9);
        Point northEast = projection.toPoint(new LatLng(85.0511287798, 180));
        assertEquals(256, northEast.x, 1e-6);
        assertEquals(0, northEast.y, 1e-6);
        LatLng latLng = projection.toLatLng(projection.toPoint(new LatLng(-33.86, 151.2)));
        assertEquals(-33.86, latLng.latitude, 1e-9);
        assertEquals(151.2, latLng.longitude, 1e-9);
    }
}
