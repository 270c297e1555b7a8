package com.galberia.pizzainn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;

import com.galberia.pizzainn.react.OloRNBridge;
import com.galberia.pizzainn.react.ReactNativeBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
    Object got;
    Activity act;
    ReactNativeBridge b;

    @Before
    public void setUp() throws Exception {
        AppHost.setUpDevice();
        act = AppHost.launch();
        b = AppHost.module("ReactNativeBridge");
    }

    @Test
    public void qrCode() {
        b.getQRCodeImage("PIZZA-1234", a -> got = a[0]);
        byte[] png = Base64.decode((String) got, Base64.DEFAULT);
        Bitmap bm = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(512, bm.getWidth());
        b.getQRCodeImage("", a -> got = a[0]);
        assertEquals("", got);
    }

    float level() {
        shadowOf(Looper.getMainLooper()).idle();
        return act.getWindow().getAttributes().screenBrightness;
    }

    @Test
    public void brightness() {
        Window w = act.getWindow();
        WindowManager.LayoutParams p = w.getAttributes();
        p.screenBrightness = 0.3f;
        w.setAttributes(p);
        b.setOrignalBrightness();
        assertEquals(0.3f, level(), 0);
        b.setFullBrightness();
        assertEquals(1f, level(), 0);
        b.setOrignalBrightness();
        assertEquals(0.3f, level(), 0);
    }

    @Test
    public void settings() {
        ShadowApplication app = shadowOf(AppHost.app());
        b.openSettings();
        ((OloRNBridge) AppHost.module("OloRNBridge")).openSettings();
        for (int i = 0; i < 2; i++) {
            Intent in = app.getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, in.getAction());
            assertEquals("package:com.galberia.pizzainn", in.getDataString());
            assertNotEquals(0, in.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        b.openGPSSettings();
        Intent in = app.getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, in.getAction());
        assertNotEquals(0, in.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertNull(app.getNextStartedActivity());
    }
}
