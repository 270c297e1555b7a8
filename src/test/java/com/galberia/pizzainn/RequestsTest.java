package com.galberia.pizzainn;

import static org.junit.Assert.*;

import android.content.ContentValues;

import backend.BackendServer;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;
import com.galberia.app.GalberiaApplication;
import com.galberia.network.ApiClient;
import com.galberia.pizzainn.react.ReactNativeBridge;
import com.galberia.services.SharedPrefs;
import com.galberia.services.TokenUploader;
import com.galberia.util.RequestUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
    static final String REF = "YOUR_SESSION_REFERENCE", Q = "client=YOUR_SESSION_TOKEN&hash=";
    static final String API = "https://api.pizzainn.example", SHAPE = "https://mobile-login-api.loyalty-platform.example/api/mobile/";
    Object got;
    Callback cb = a -> got = a[0];

    ReactNativeBridge bridge() throws Exception {
        AppHost.setUpDevice();
        AppHost.launch();
        return AppHost.module("ReactNativeBridge");
    }

    WritableMap map() {
        return (WritableMap) got;
    }

    Map<?, ?> headers() {
        return (Map<?, ?>) map().toHashMap().get("headers");
    }

    static String hex(byte[] b) {
        return String.format("%0" + b.length * 2 + "x", new BigInteger(1, b));
    }

    // path: the signed path up to and including the separator before client=
    void signed(ReactNativeBridge b, String url, String token, String path) throws Exception {
        b.signedRequest(url, token, cb);
        String u = map().getString("url"), n = u.replaceAll(".*&hash=", "");
        assertTrue(n.matches("\\d{13}"));
        assertEquals(url + path.charAt(path.length() - 1) + Q + n, u);
        assertEquals(hex(MessageDigest.getInstance("MD5").digest((REF + n).getBytes())), headers().get("x-pch-hash"));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(REF.getBytes(), "HmacSHA256"));
        assertEquals(hex(mac.doFinal((path + Q + n + (token == null ? "" : token)).getBytes())), headers().get("x-pch-digest"));
    }

    @Test
    public void signing() throws Exception {
        ReactNativeBridge b = bridge();
        b.getClientConfig(cb);
        assertEquals(API + "/api/mobile/", map().getString("base_url"));
        assertEquals("2.2", headers().get("X-App-Version"));
        assertEquals("7", headers().get("X-App-Build"));
        assertEquals("2", headers().get("X-Api-Version"));
        assertEquals("application/json", headers().get("Accept"));
        assertTrue(((String) headers().get("User-Agent")).startsWith("PizzaInn/2.2/7 (Android; "));
        assertFalse(((String) headers().get("X-Device-Id")).isEmpty());
        signed(b, API + "/api/mobile/menu?page=1", "Bearer t", "/api/mobile/menu?page=1&");
        b.getShapeClientConfig(cb);
        assertEquals(SHAPE, map().getString("base_url"));
        assertEquals("7", headers().get("X-App-Build"));
    }

    @Test
    public void signingBranches() throws Exception {
        ReactNativeBridge b = bridge();
        signed(b, API + "/api/mobile/menu", null, "/api/mobile/menu?");
        BackendServer s = AppHost.startBackend();
        String url = s.getUrl();
        s.stop();
        b.getShapeClientConfig(cb);
        assertEquals(url + "/api/mobile/", map().getString("base_url"));
    }

    @Test
    public void ssoUrl() throws Exception {
        ReactNativeBridge b = bridge();
        BackendServer s = AppHost.startBackend();
        try {
            b.getSSOURL(cb);
            String first = (String) got;
            assertTrue(first, first.startsWith(s.getUrl() + "/ordering?token="));
            b.getSSOURL(cb);
            assertTrue(((String) got).startsWith(s.getUrl() + "/ordering?token="));
            assertNotEquals(first, got);
            GalberiaApplication.getInstance().setSessionReference("other");
            b.getSSOURL(cb);
            assertNull(got);
        } finally {
            s.stop();
        }
    }

    @Test
    public void signedPut() throws Exception {
        BackendServer s = AppHost.startBackend();
        try {
            SharedPrefs.getInstance(AppHost.app()).putString("userData", "{\"auth_token\":{\"token\":\"u1\"}}");
            TokenUploader.uploadToken("");
            TokenUploader.uploadToken("t1");
            assertEquals(1, s.getPushTokens().size());
            assertArrayEquals(new String[] {"t1", "Bearer u1"}, s.getPushTokens().get(0));
            ContentValues v = new ContentValues();
            v.put("token", "t2");
            String url = s.getUrl() + "/api/mobile/push_tokens";
            HttpURLConnection c = new ApiClient().sendPut(url, v, null, 5000);
            assertEquals(200, c.getResponseCode());
            assertEquals("{\"status\":\"ok\"}", RequestUtils.readResponse(c));
            GalberiaApplication.getInstance().setSessionReference("other");
            c = new ApiClient().sendPut(url, v, null, 5000);
            assertEquals(401, c.getResponseCode());
            assertEquals("Unauthorized", RequestUtils.readResponse(c));
            assertEquals(2, s.getPushTokens().size());
            GalberiaApplication.getInstance().setSessionToken("");
            assertThrows(NullPointerException.class, ApiClient::new);
        } finally {
            s.stop();
        }
    }
}
