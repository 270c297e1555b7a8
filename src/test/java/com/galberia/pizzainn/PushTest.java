/*
 * Drives the app's Firebase messaging service with RemoteMessage data maps and checks the posted
 * notification, stored preferences, JS events and pending push data. Some tests launch the app
 * before pushing and others push first, so the service is checked both with and without a launched
 * app. keptOffline does neither setup step. Notifications are read from the shadow
 * NotificationManager.
 */
package com.galberia.pizzainn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import backend.BackendServer;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.galberia.pizzainn.react.ReactNativeBridge;
import com.galberia.services.SharedPrefs;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    final SharedPrefs prefs = SharedPrefs.getInstance(AppHost.app());

    /**
     * Arguments are taken as key, value pairs, so push("t", "9") delivers {t=9}. An odd count
     * throws ArrayIndexOutOfBoundsException on the missing value.
     */
    static void push(String... keysAndValues) throws Exception {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) data.put(keysAndValues[i], keysAndValues[i + 1]);
        AppHost.messagingService().onMessageReceived(new RemoteMessage(data));
    }

    /**
     * Also asserts that exactly one notification is posted, which is why received cancels all
     * notifications between pushes.
     */
    static String title() {
        List<Notification> notifications = shadowOf(notificationManager()).getAllNotifications();
        assertEquals(1, notifications.size());
        return notifications.get(0).extras.getString(Notification.EXTRA_TITLE);
    }

    /**
     * Reads the pn_clicked extra from the intent saved in the notification's content
     * PendingIntent, and gives false when the extra is absent.
     */
    static boolean clicked() {
        Notification notification = shadowOf(notificationManager()).getAllNotifications().get(0);
        return shadowOf(notification.contentIntent).getSavedIntent().getBooleanExtra("pn_clicked", false);
    }

    static NotificationManager notificationManager() {
        return AppHost.app().getSystemService(NotificationManager.class);
    }

    @Test
    public void received() throws Throwable {
        AppHost.setUpDevice();
        AppHost.launch();
        String output = AppHost.printed(() -> push("title", "Ready", "subtitle", "Order 42", "payload", "Pick up", "t", "42", "i", "7"));
        // With the app launched, the event JSON renames subtitle to subTitle and includes u and f
        // as null when they are not sent. The t value is saved as transaction_id, and the intent
        // is not marked as clicked.
        assertTrue(output, output.contains("JS event onPNReceived: {\"payload\":\"Pick up\",\"u\":null,\"title\":\"Ready\","
                + "\"subTitle\":\"Order 42\",\"i\":\"7\",\"t\":\"42\",\"f\":null}"));
        assertEquals("Ready", title());
        assertEquals("42", prefs.getString("transaction_id"));
        assertFalse(clicked());
        notificationManager().cancelAll();
        // An empty title sends null data to JS and falls back to the app name as the title. It
        // marks the intent as clicked and leaves transaction_id and pn_data empty.
        output = AppHost.printed(() -> push("title", "", "payload", "x"));
        assertTrue(output.contains("JS event onPNReceived: null"));
        assertEquals("PizzaInn", title());
        assertTrue(clicked());
        assertEquals("", prefs.getString("transaction_id"));
        assertEquals("", prefs.getString("pn_data"));
    }

    @Test
    public void pending() throws Exception {
        AppHost.setUpDevice();
        // Before launch, messages are queued. A message with i or t is kept, with f renamed to
        // isFirstVisitString and title dropped, while one with only a title is not kept.
        push("i", "7", "t", "42", "f", "1", "title", "a");
        push("i", "8");
        push("title", "b");
        AppHost.launch();
        Object[] outcome = new Object[2];
        Promise promise = new Promise() {
            public void resolve(Object value) { outcome[0] = value; }
            public void reject(Throwable throwable) { outcome[1] = throwable; }
        };
        ReactNativeBridge bridge = AppHost.module("ReactNativeBridge");
        // getPendingPNData resolves the queued entries in arrival order and then empties pn_data,
        // so a second call gives an empty list.
        bridge.getPendingPNData(promise);
        assertNull(outcome[1]);
        assertEquals(List.of(Map.of("i", "7", "t", "42", "isFirstVisitString", "1"), Map.of("i", "8")), ((WritableMap) outcome[0]).toHashMap().get("pn_array"));
        assertEquals("", prefs.getString("pn_data"));
        bridge.getPendingPNData(promise);
        assertEquals(List.of(), ((WritableMap) outcome[0]).toHashMap().get("pn_array"));
    }

    @Test
    public void keptOffline() throws Exception {
        // Without setUpDevice or launch, MainApplication still holds two of the three messages;
        // the one carrying only a title is not kept.
        push("t", "9");
        push("i", "8");
        push("title", "x");
        assertEquals(2, MainApplication.getPushNotificationData().size());
    }

    @Test
    public void token() throws Throwable {
        AppHost.setUpDevice();
        BackendServer backend = AppHost.startBackend();
        try {
            // Before launch, a new token is saved as gcm_token and uploaded, but no JS event is
            // printed. After launch, pnTokenReceived is printed as well, and each new token adds
            // one upload entry.
            String output = AppHost.printed(() -> AppHost.messagingService().onNewToken("tok-1"));
            assertFalse(output, output.contains("JS event"));
            assertEquals("tok-1", prefs.getString("gcm_token"));
            assertEquals(1, backend.getPushTokens().size());
            assertEquals("tok-1", backend.getPushTokens().get(0)[0]);
            AppHost.launch();
            output = AppHost.printed(() -> AppHost.messagingService().onNewToken("tok-2"));
            assertTrue(output, output.contains("JS event pnTokenReceived: tok-2\n"));
            assertEquals("tok-2", prefs.getString("gcm_token"));
            assertEquals("tok-2", backend.getPushTokens().get(1)[0]);
        } finally {
            backend.stop();
        }
    }
}
