/*
 * Exercises the native module registered as "GalberiaNativeComm" under Robolectric. Each test
 * prepares the device, launches the app through AppHost and calls the module's methods. Results
 * are checked through SharedPrefs, a local BackendServer, shadow system services or the JS event
 * lines that AppHost.printed captures. The get helper turns callback-style methods into plain
 * return values. The tests share the SharedPrefs singleton with the module, so values the module
 * saves can be read straight from prefs, and values put into prefs are what the module reads back.
 */
package com.galberia.pizzainn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
    /**
     * The same store the module writes to: storage and migration check the module's results by
     * reading keys from it directly.
     */
    final SharedPrefs prefs = SharedPrefs.getInstance(AppHost.app());
    GalberiaNativeBridge comm;

    @Before
    public void setUp() throws Exception {
        AppHost.setUpDevice();
        AppHost.launch();
        comm = AppHost.module("GalberiaNativeComm");
    }

    /**
     * The callback keeps its first argument in a one-slot array, because a lambda cannot assign a
     * local variable. The result is null if the method never calls the callback before returning.
     */
    static Object get(Consumer<Callback> call) {
        Object[] answer = new Object[1];
        call.accept(args -> answer[0] = args[0]);
        return answer[0];
    }

    /**
     * Builds a User with only the first name set and serializes it through AppHost, giving the
     * value that migration stores under the old key current_user.
     */
    static String user(String name) throws Exception {
        User user = new User();
        user.setFirstName(name);
        return AppHost.serialized(user);
    }

    @Test
    public void storage() throws Exception {
        comm.saveString("k", "v1");
        assertEquals("v1", get(callback -> comm.getString("k", callback)));
        comm.deleteString("k");
        // Once a key is deleted, getString answers an empty string, not null.
        assertEquals("", get(callback -> comm.getString("k", callback)));
        // clearAllStoredData must empty both userData and last_card but keep unrelated keys such
        // as other.
        prefs.putString("last_card", "c");
        comm.saveString("userData", "{}");
        assertEquals("{}", get(callback -> comm.getString("userData", callback)));
        comm.saveString("other", "x");
        comm.clearAllStoredData();
        assertEquals("", prefs.getString("userData"));
        assertEquals("", prefs.getString("last_card"));
        assertEquals("x", prefs.getString("other"));
    }

    @Test
    public void migration() throws Exception {
        // A user stored under current_user is moved on the first read of userData. The JSON comes
        // back with first_name, is saved as userData, the old key is emptied and needMigration is
        // set to false.
        prefs.putString("current_user", user("Ada"));
        String json = (String) get(callback -> comm.getString("userData", callback));
        assertEquals("Ada", new JSONObject(json).getString("first_name"));
        assertEquals(json, prefs.getString("userData"));
        assertEquals("", prefs.getString("current_user"));
        assertFalse(prefs.getBoolean("needMigration", true));
        // A second legacy user written afterwards is ignored, so the migration runs only once.
        prefs.putString("current_user", user("Bob"));
        assertEquals(json, get(callback -> comm.getString("userData", callback)));
    }

    @Test
    public void tokenUpload() throws Exception {
        BackendServer backend = AppHost.startBackend();
        try {
            prefs.putString("gcm_token", "tok");
            // Saving the auth JSON under any key other than userData uploads nothing. Saving it as
            // userData sends the stored gcm_token with the auth token prefixed by "Bearer ".
            comm.saveString("other", "{\"auth_token\":{\"token\":\"u1\"}}");
            assertEquals(0, backend.getPushTokens().size());
            comm.saveString("userData", "{\"auth_token\":{\"token\":\"u1\"}}");
            assertArrayEquals(new String[]{"tok", "Bearer u1"}, backend.getPushTokens().get(0));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void appInfo() throws Exception {
        // With no backend started, the info reports production and the default API URL, all as
        // strings.
        WritableMap info = (WritableMap) get(comm::getAppInfo);
        assertEquals("PizzaInn", info.getString("appName"));
        assertEquals("2.2", info.getString("appVersion"));
        assertEquals("7", info.getString("appBuildNo"));
        assertEquals("true", info.getString("isProduction"));
        assertEquals("https://api.app.example", info.getString("apiURL"));
        assertEquals("true", get(comm::isProdUrl));
        // Starting a backend points the app at its URL, and stopping it does not undo that. Later
        // reads therefore report "false" for production and give the backend URL from both
        // getAppInfo and getAPIURL.
        BackendServer backend = AppHost.startBackend();
        backend.stop();
        info = (WritableMap) get(comm::getAppInfo);
        assertEquals("false", info.getString("isProduction"));
        assertEquals("false", get(comm::isProdUrl));
        assertEquals(backend.getUrl(), info.getString("apiURL"));
        assertEquals(backend.getUrl(), get(comm::getAPIURL));
        // getAndroidVersionCode answers the integer 7, while getAppInfo gives the build number as
        // the string "7".
        assertEquals(7, get(comm::getAndroidVersionCode));
    }

    @Test
    public void versionNotes() {
        ReactNativeBridge bridge = AppHost.module("ReactNativeBridge");
        // Both modules answer version notes with the same version and model but different os
        // values. ReactNativeBridge sends "android" and a storeID, and this module sends the
        // platform release.
        WritableMap bridgeNotes = (WritableMap) get(bridge::getVersionNotesData),
                commNotes = (WritableMap) get(comm::getVersionNotesData);
        assertEquals("7", bridgeNotes.getString("version"));
        assertEquals("android", bridgeNotes.getString("os"));
        assertEquals("com.galberia.pizzainn", bridgeNotes.getString("storeID"));
        assertEquals("7", commNotes.getString("version"));
        assertEquals(Build.VERSION.RELEASE, commNotes.getString("os"));
        assertEquals(bridgeNotes.getString("model"), commNotes.getString("model"));
    }

    @Test
    public void notifications() {
        NotificationManager notificationManager = AppHost.app().getSystemService(NotificationManager.class);
        // areNotificationEnabled is the string "1" or "0" and follows the shadow manager's enabled
        // flag.
        assertEquals("1", ((WritableMap) get(comm::isAppNotificationEnabled)).getString("areNotificationEnabled"));
        shadowOf(notificationManager).setNotificationsEnabled(false);
        assertEquals("0", ((WritableMap) get(comm::isAppNotificationEnabled)).getString("areNotificationEnabled"));
        // Posting one notification is enough to show that clearAllNotifications leaves the manager
        // empty.
        notificationManager.notify(3, new Notification());
        comm.clearAllNotifications();
        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void emitters() throws Throwable {
        ReactApplicationContext reactContext = new ReactApplicationContext(AppHost.app());
        WritableMap data = new WritableMap();
        data.putString("t", "1");
        // Each emitter prints one line per event, and DeviceIdUpdate carries null data. The three
        // calls with a null context add no output and do not throw.
        assertEquals("JS event pnTokenReceived: tok\nJS event onPNReceived: {\"t\":\"1\"}\nJS event DeviceIdUpdate: null\n",
                AppHost.printed(() -> {
                    GalberiaNativeBridge.pnTokenReceived(reactContext, "tok");
                    GalberiaNativeBridge.onPNReceived(reactContext, data);
                    GalberiaNativeBridge.emitDeviceIdUpdateEvent(reactContext);
                    GalberiaNativeBridge.pnTokenReceived(null, "tok");
                    GalberiaNativeBridge.onPNReceived(null, data);
                    GalberiaNativeBridge.emitDeviceIdUpdateEvent(null);
                }));
    }
}
