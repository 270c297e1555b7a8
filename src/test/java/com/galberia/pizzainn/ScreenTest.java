/*
 * Checks the screen helpers of ReactNativeBridge on a launched activity: QR code images, window
 * brightness, and the settings screens that it and OloRNBridge open. Window changes are posted to
 * the main looper, so brightness is read only after idling it.
 */
package com.galberia.pizzainn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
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
    Object answer;
    Activity activity;
    ReactNativeBridge bridge;

    @Before
    public void setUp() throws Exception {
        AppHost.setUpDevice();
        activity = AppHost.launch();
        bridge = AppHost.module("ReactNativeBridge");
    }

    @Test
    public void qrCode() {
        // The answer is a Base64 PNG that decodes to a bitmap 512 pixels wide. Empty text answers
        // an empty string instead.
        bridge.getQRCodeImage("PIZZA-1234", args -> answer = args[0]);
        byte[] png = Base64.decode((String) answer, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(512, bitmap.getWidth());
        bridge.getQRCodeImage("", args -> answer = args[0]);
        assertEquals("", answer);
    }

    /**
     * Drains the main looper so that posted window changes are applied before screenBrightness is
     * read.
     */
    float level() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getWindow().getAttributes().screenBrightness;
    }

    @Test
    public void brightness() {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layout = window.getAttributes();
        layout.screenBrightness = 0.3f;
        window.setAttributes(layout);
        // The first restore keeps 0.3. After full brightness sets 1, a second restore returns to
        // 0.3, so the original level survives the change.
        bridge.setOrignalBrightness();
        assertEquals(0.3f, level(), 0);
        bridge.setFullBrightness();
        assertEquals(1f, level(), 0);
        bridge.setOrignalBrightness();
        assertEquals(0.3f, level(), 0);
    }

    @Test
    public void settings() {
        ShadowApplication application = shadowOf(AppHost.app());
        bridge.openSettings();
        ((OloRNBridge) AppHost.module("OloRNBridge")).openSettings();
        // Both modules start the same app-details intent, with the package URI and the new-task
        // flag, and the loop takes them in order.
        for (int i = 0; i < 2; i++) {
            Intent intent = application.getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
            assertEquals("package:com.galberia.pizzainn", intent.getDataString());
            assertNotEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // GPS settings open the location source screen, also in a new task, and nothing else is
        // started afterwards.
        bridge.openGPSSettings();
        Intent intent = application.getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, intent.getAction());
        assertNotEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertNull(application.getNextStartedActivity());
    }
}
