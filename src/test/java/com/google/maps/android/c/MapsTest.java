package com.google.maps.android.c;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {
    @Test
    public void projection() {
        b_2 projection = new b_2(256);
        a_2 origin = projection.a(new LatLng(0, 0));
        assertEquals(128, origin.a, 1e-9);
        assertEquals(128, origin.b, 1e-9);
        a_2 northEast = projection.a(new LatLng(85.0511287798, 180));
        assertEquals(256, northEast.a, 1e-6);
        assertEquals(0, northEast.b, 1e-6);
        LatLng latLng = projection.a(projection.a(new LatLng(-33.86, 151.2)));
        assertEquals(-33.86, latLng.latitude, 1e-9);
        assertEquals(151.2, latLng.longitude, 1e-9);
    }
}
