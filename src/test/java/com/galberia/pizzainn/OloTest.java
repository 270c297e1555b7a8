package com.galberia.pizzainn;

import static org.junit.Assert.*;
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
import com.galberia.models.User;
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
    Object got;
    Callback cb = a -> got = a[0];
    Activity act;
    OloRNBridge olo;

    @Before
    public void setUp() throws Exception {
        AppHost.setUpDevice();
        act = AppHost.launch();
        olo = AppHost.module("OloRNBridge");
    }

    static String ser(String json, Class<?> type) throws Exception {
        return AppHost.serialized(new Gson().fromJson(json, type));
    }

    Map<String, Object> config() {
        olo.getOloConfig(cb);
        return ((WritableMap) got).toHashMap();
    }

    @Test
    public void oloConfig() throws Exception {
        assertEquals(Map.of("BASE_URL", "", "OLO_PROVIDER", "", "OLO_KEY", "", "USER_NAME", "",
                "ACCESS_TOKEN", "", "TAB_HEADER", "0"), config());
        SharedPrefs p = SharedPrefs.getInstance(act);
        p.putString("last_card", ser("{oloBaseUrl:'https://olo.example',oloProviderKey:'prov',olo_api_key_android:'key'}", Card.class));
        p.putString("userData", ser("{first_name:'Ada',access_token:'at1'}", User.class));
        assertEquals(Map.of("BASE_URL", "https://olo.example", "OLO_PROVIDER", "prov", "OLO_KEY", "key",
                "USER_NAME", "Ada", "ACCESS_TOKEN", "at1", "TAB_HEADER", "0"), config());
    }

    @Test
    public void locationProvider() {
        ShadowLocationManager lm = shadowOf(AppHost.app().getSystemService(LocationManager.class));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        olo.isLocationProviderEnabled();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        olo.isLocationProviderEnabled();
        assertEquals("Please Enable Location Service", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void locationPermission() {
        olo.isLocationPermissionEnable(cb);
        assertEquals(2, got);
        act.getApplicationInfo().targetSdkVersion = 22;
        ShadowApplication app = shadowOf(AppHost.app());
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        olo.isLocationPermissionEnable(cb);
        assertEquals(1, got);
        app.denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        olo.isLocationPermissionEnable(cb);
        assertEquals(0, got);
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppHost.reactContext().setCurrentActivity(null);
        olo.isLocationPermissionEnable(cb);
        assertEquals(0, got);
    }

    @Test
    public void hud() {
        olo.hud(false, "Loading", "Please wait");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ProgressDialog);
        assertTrue(d.isShowing());
        olo.hud(true, "", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
    }

    @Test
    public void events() throws Throwable {
        ReactContext c = AppHost.reactContext();
        assertEquals("JS event UserLoggedIn: null\nJS event UserLoggedOut: null\nJS event ViewWillAppear: null\n",
                AppHost.printed(() -> {
                    OloRNBridge.loginUser(c);
                    OloRNBridge.userLoggedOut(c);
                    OloRNBridge.viewWillAppear(c);
                    OloRNBridge.loginUser(null);
                }));
    }
}
