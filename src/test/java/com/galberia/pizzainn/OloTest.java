/*
 * Tests the module registered as "OloRNBridge" against a launched app. It covers the Olo
 * configuration built from the stored card and user, the location provider and permission checks,
 * a progress HUD shown through the main looper, and the module's static JS events. One shared
 * callback stores each answer in the answer field, so every check reads answer straight after the
 * call that set it.
 */
package com.galberia.pizzainn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.location.LocationManager;
import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.galberia.models.Card;
import com.galberia.pizzainn.react.GalberiaNativeBridge;
import com.galberia.pizzainn.react.OloRNBridge;
import com.galberia.services.SharedPrefs;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OloTest {
    Object answer;
    /**
     * Reused by every call, so each new answer overwrites the last. The checks only hold if the
     * module calls back before returning.
     */
    Callback callback = args -> answer = args[0];
    Activity activity;
    OloRNBridge olo;

    @Before
    public void setUp() throws Exception {
        AppHost.setUpDevice();
        activity = AppHost.launch();
        olo = AppHost.module("OloRNBridge");
    }

    /**
     * Converts the answered WritableMap into a plain map so it can be compared with Map.of.
     */
    Map<String, Object> config() {
        olo.getOloConfig(callback);
        return ((WritableMap) answer).toHashMap();
    }

    @Test
    public void oloConfig() throws Exception {
        // With nothing stored, every field is an empty string except TAB_HEADER, which is "0".
        Map<String, Object> empty = Map.of("BASE_URL", "", "OLO_PROVIDER", "", "OLO_KEY", "", "USER_NAME", "",
                "ACCESS_TOKEN", "", "TAB_HEADER", "0");
        assertEquals(empty, config());
        // The three Olo fields come from the card stored as last_card, which Gson parses from
        // lenient single-quoted JSON. USER_NAME and ACCESS_TOKEN come from the saved userData.
        // Clearing stored data brings the config back to the empty map.
        SharedPrefs.getInstance(activity).putString("last_card", AppHost.serialized(new Gson().fromJson(
                "{oloBaseUrl:'https://olo.example',oloProviderKey:'prov',olo_api_key_android:'key'}", Card.class)));
        GalberiaNativeBridge comm = AppHost.module("GalberiaNativeComm");
        comm.saveString("userData",
                "{\"first_name\":\"Lin\",\"access_token\":\"at-lin\",\"auth_token\":{\"token\":\"u2\"}}");
        assertEquals(Map.of("BASE_URL", "https://olo.example", "OLO_PROVIDER", "prov", "OLO_KEY", "key",
                "USER_NAME", "Lin", "ACCESS_TOKEN", "at-lin", "TAB_HEADER", "0"), config());
        comm.clearAllStoredData();
        assertEquals(empty, config());
    }

    @Test
    public void locationProvider() {
        ShadowLocationManager locationManager = shadowOf(AppHost.app().getSystemService(LocationManager.class));
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With GPS enabled no alert appears. With GPS disabled the call shows an alert carrying
        // the given message.
        olo.isLocationProviderEnabled();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        olo.isLocationProviderEnabled();
        assertEquals("Please Enable Location Service", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void locationPermission() {
        olo.isLocationPermissionEnable(callback);
        // With the default setup the answer is 2. After targetSdkVersion is lowered to 22, the
        // answer follows the fine-location grant: 1 when granted and 0 when denied. It is also 0
        // with the permission granted when there is no current activity.
        assertEquals(2, answer);
        activity.getApplicationInfo().targetSdkVersion = 22;
        ShadowApplication application = shadowOf(AppHost.app());
        application.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        olo.isLocationPermissionEnable(callback);
        assertEquals(1, answer);
        application.denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        olo.isLocationPermissionEnable(callback);
        assertEquals(0, answer);
        application.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppHost.reactContext().setCurrentActivity(null);
        olo.isLocationPermissionEnable(callback);
        assertEquals(0, answer);
    }

    @Test
    public void hud() {
        olo.hud(false, "Loading", "Please wait");
        // hud posts its dialog work to the main looper, so the looper must be idled before the
        // dialog exists or is hidden. Passing true as the first argument dismisses the same
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog);
        assertTrue(dialog.isShowing());
        olo.hud(true, "", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void events() throws Throwable {
        ReactContext context = AppHost.reactContext();
        // Each static emitter prints one event with null data, and loginUser with a null context
        // prints nothing.
        assertEquals("JS event UserLoggedIn: null\nJS event UserLoggedOut: null\nJS event ViewWillAppear: null\n",
                AppHost.printed(() -> {
                    OloRNBridge.loginUser(context);
                    OloRNBridge.userLoggedOut(context);
                    OloRNBridge.viewWillAppear(context);
                    OloRNBridge.loginUser(null);
                }));
    }
}
