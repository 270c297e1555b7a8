package com.google.maps.android.c;

import static org.junit.Assert.*;

import com.google.android.gms.maps.model.LatLng;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {
    @Test
    public void projection() {
        b_2 p = new b_2(256);
        a_2 o = p.a(new LatLng(0, 0));
        assertEquals(128, o.a, 1e-9);
        assertEquals(128, o.b, 1e-9);
        a_2 ne = p.a(new LatLng(85.0511287798, 180));
        assertEquals(256, ne.a, 1e-6);
        assertEquals(0, ne.b, 1e-6);
        LatLng l = p.a(p.a(new LatLng(-33.86, 151.2)));
        assertEquals(-33.86, l.latitude, 1e-9);
        assertEquals(151.2, l.longitude, 1e-9);
    }
}
