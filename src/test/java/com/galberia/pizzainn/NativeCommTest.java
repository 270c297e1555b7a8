package com.galberia.pizzainn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Build;

import backend.BackendServer;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.galberia.models.User;
import com.galberia.pizzainn.react.GalberiaNativeBridge;
import com.galberia.pizzainn.react.ReactNativeBridge;
import com.galberia.services.SharedPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class NativeCommTest {
    final SharedPrefs prefs = SharedPrefs.getInstance(AppHost.app());
    GalberiaNativeBridge m;

    @Before
    public void up() throws Exception {
        AppHost.setUpDevice();
        AppHost.launch();
        m = AppHost.module("GalberiaNativeComm");
    }

    static Object get(Consumer<Callback> call) {
        Object[] r = new Object[1];
        call.accept(a -> r[0] = a[0]);
        return r[0];
    }

    static String user(String name) throws Exception {
        User u = new User();
        u.setFirstName(name);
        return AppHost.serialized(u);
    }

    @Test
    public void storage() throws Exception {
        m.saveString("v1", "k");
        assertEquals("v1", get(c -> m.getString("k", c)));
        m.deleteString("k");
        assertEquals("", get(c -> m.getString("k", c)));
        prefs.putString("last_card", "c");
        m.saveString("{}", "userData");
        m.saveString("x", "other");
        m.clearAllStoredData();
        assertEquals("", prefs.getString("userData"));
        assertEquals("", prefs.getString("last_card"));
        assertEquals("x", prefs.getString("other"));
    }

    @Test
    public void migration() throws Exception {
        prefs.putString("current_user", user("Ada"));
        String json = (String) get(c -> m.getString("userData", c));
        assertEquals("Ada", new JSONObject(json).getString("first_name"));
        assertEquals(json, prefs.getString("userData"));
        assertEquals("", prefs.getString("current_user"));
        assertFalse(prefs.getBoolean("needMigration", true));
        prefs.putString("current_user", user("Bob"));
        assertEquals(json, get(c -> m.getString("userData", c)));
    }

    @Test
    public void tokenUpload() throws Exception {
        BackendServer backend = AppHost.startBackend();
        try {
            prefs.putString("gcm_token", "tok");
            m.saveString("{\"auth_token\":{\"token\":\"u1\"}}", "other");
            assertEquals(0, backend.getPushTokens().size());
            m.saveString("{\"auth_token\":{\"token\":\"u1\"}}", "userData");
            assertArrayEquals(new String[]{"tok", "Bearer u1"}, backend.getPushTokens().get(0));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void appInfo() throws Exception {
        WritableMap i = (WritableMap) get(m::getAppInfo);
        assertEquals("PizzaInn", i.getString("appName"));
        assertEquals("2.2", i.getString("appVersion"));
        assertEquals("7", i.getString("appBuildNo"));
        assertEquals("true", i.getString("isProduction"));
        assertEquals("https://api.pizzainn.example", i.getString("apiURL"));
        assertEquals("true", get(m::isProdUrl));
        BackendServer backend = AppHost.startBackend();
        backend.stop();
        i = (WritableMap) get(m::getAppInfo);
        assertEquals("false", i.getString("isProduction"));
        assertEquals("false", get(m::isProdUrl));
        assertEquals(backend.getUrl(), i.getString("apiURL"));
        assertEquals(backend.getUrl(), get(m::getAPIURL));
        assertEquals(7, get(m::getAndroidVersionCode));
    }

    @Test
    public void versionNotes() {
        ReactNativeBridge r = AppHost.module("ReactNativeBridge");
        WritableMap a = (WritableMap) get(r::getVersionNotesData), b = (WritableMap) get(m::getVersionNotesData);
        assertEquals("7", a.getString("version"));
        assertEquals("android", a.getString("os"));
        assertEquals("com.galberia.pizzainn", a.getString("storeID"));
        assertEquals("7", b.getString("version"));
        assertEquals(Build.VERSION.RELEASE, b.getString("os"));
        assertEquals(a.getString("model"), b.getString("model"));
    }

    @Test
    public void notifications() {
        NotificationManager nm = AppHost.app().getSystemService(NotificationManager.class);
        assertEquals("1", ((WritableMap) get(m::isAppNotificationEnabled)).getString("areNotificationEnabled"));
        shadowOf(nm).setNotificationsEnabled(false);
        assertEquals("0", ((WritableMap) get(m::isAppNotificationEnabled)).getString("areNotificationEnabled"));
        nm.notify(3, new Notification());
        m.clearAllNotifications();
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void emitters() throws Throwable {
        ReactApplicationContext c = new ReactApplicationContext(AppHost.app());
        WritableMap d = new WritableMap();
        d.putString("t", "1");
        assertEquals("JS event pnTokenReceived: tok\nJS event onPNReceived: {\"t\":\"1\"}\nJS event DeviceIdUpdate: null\n",
                AppHost.printed(() -> {
                    GalberiaNativeBridge.pnTokenReceived(c, "tok");
                    GalberiaNativeBridge.onPNReceived(c, d);
                    GalberiaNativeBridge.emitDeviceIdUpdateEvent(c);
                    GalberiaNativeBridge.pnTokenReceived(null, "tok");
                    GalberiaNativeBridge.onPNReceived(null, d);
                    GalberiaNativeBridge.emitDeviceIdUpdateEvent(null);
                }));
    }
}
