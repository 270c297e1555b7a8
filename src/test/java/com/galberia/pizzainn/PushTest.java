package com.galberia.pizzainn;

import static org.junit.Assert.*;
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

    static void push(String... kv) throws Exception {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        AppHost.messagingService().onMessageReceived(new RemoteMessage(m));
    }

    static String title() {
        List<Notification> n = shadowOf(nm()).getAllNotifications();
        assertEquals(1, n.size());
        return n.get(0).extras.getString(Notification.EXTRA_TITLE);
    }

    static NotificationManager nm() {
        return AppHost.app().getSystemService(NotificationManager.class);
    }

    @Test
    public void received() throws Throwable {
        AppHost.setUpDevice();
        AppHost.launch();
        String out = AppHost.printed(() -> push("title", "Ready", "subtitle", "Order 42", "payload", "Pick up", "t", "42", "i", "7"));
        assertTrue(out, out.contains("JS event onPNReceived: {\"payload\":\"Pick up\",\"u\":null,\"title\":\"Ready\","
                + "\"subTitle\":\"Order 42\",\"i\":\"7\",\"t\":\"42\",\"f\":null}"));
        assertEquals("Ready", title());
        assertEquals("42", prefs.getString("transaction_id"));
        nm().cancelAll();
        out = AppHost.printed(() -> push("title", "", "payload", "x"));
        assertTrue(out.contains("JS event onPNReceived: null"));
        assertEquals("PizzaInn", title());
        assertEquals("", prefs.getString("transaction_id"));
        assertEquals("", prefs.getString("pn_data"));
    }

    @Test
    public void pending() throws Exception {
        AppHost.setUpDevice();
        push("i", "7", "t", "42", "f", "1", "title", "a");
        push("i", "8");
        push("title", "b");
        AppHost.launch();
        Object[] r = new Object[2];
        Promise p = new Promise() {
            public void resolve(Object v) { r[0] = v; }
            public void reject(Throwable t) { r[1] = t; }
        };
        ReactNativeBridge b = AppHost.module("ReactNativeBridge");
        b.getPendingPNData(p);
        assertNull(r[1]);
        assertEquals(List.of(Map.of("i", "7", "t", "42", "isFirstVisitString", "1"), Map.of("i", "8")), ((WritableMap) r[0]).toHashMap().get("pn_array"));
        assertEquals("", prefs.getString("pn_data"));
        b.getPendingPNData(p);
        assertEquals(List.of(), ((WritableMap) r[0]).toHashMap().get("pn_array"));
    }

    @Test
    public void keptOffline() throws Exception {
        push("t", "9");
        push("i", "8");
        push("title", "x");
        assertEquals(2, MainApplication.getPushNotificationData().size());
    }

    @Test
    public void token() throws Exception {
        AppHost.setUpDevice();
        BackendServer backend = AppHost.startBackend();
        try {
            AppHost.messagingService().onNewToken("tok-1");
            assertEquals("tok-1", prefs.getString("gcm_token"));
            assertEquals(1, backend.getPushTokens().size());
            assertEquals("tok-1", backend.getPushTokens().get(0)[0]);
        } finally {
            backend.stop();
        }
    }
}
