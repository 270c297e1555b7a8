/*
 * Tests request signing and client configuration from ReactNativeBridge, the SSO URL, and
 * push-token uploads through TokenUploader and ApiClient against a local BackendServer. The signed
 * helper rebuilds the expected URL and both hash headers itself with the JDK's MD5 and HmacSHA256,
 * then compares them with what the bridge answers. Starting a backend redirects the app to its
 * URL, which signingBranches and ssoUrl rely on. Results arrive through one shared callback field.
 */
package com.galberia.pizzainn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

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
    /**
     * SESSION_REFERENCE is the HMAC key and MD5 prefix that signed expects. CLIENT_QUERY is the
     * fixed start of the query appended to each signed URL, with the timestamp following hash=.
     */
    static final String SESSION_REFERENCE = "YOUR_SESSION_REFERENCE", CLIENT_QUERY = "client=YOUR_SESSION_TOKEN&hash=";
    static final String API_URL = "https://api.app.example",
            SHAPE_URL = "https://mobile-login-api.loyalty-platform.example/api/mobile/";
    Object answer;
    Callback callback = args -> answer = args[0];

    ReactNativeBridge bridge() throws Exception {
        AppHost.setUpDevice();
        AppHost.launch();
        return AppHost.module("ReactNativeBridge");
    }

    WritableMap map() {
        return (WritableMap) answer;
    }

    Map<?, ?> headers() {
        return (Map<?, ?>) map().toHashMap().get("headers");
    }

    /**
     * BigInteger with signum 1 reads the bytes as unsigned, and the width of two digits per byte
     * keeps leading zeros. For example, {0x00, 0x0f} gives "000f".
     */
    static String hex(byte[] bytes) {
        return String.format("%0" + bytes.length * 2 + "x", new BigInteger(1, bytes));
    }

    // path: the signed path up to and including the separator before client=
    void signed(ReactNativeBridge bridge, String url, String token, String path) throws Exception {
        // The timestamp is whatever follows &hash= and must have 13 digits. The URL gains the last
        // character of path as separator, so menu?page=1 becomes menu?page=1&client=...&hash=<ts>.
        // x-pch-hash is the MD5 of the reference plus the timestamp. x-pch-digest is the HMAC over
        // path, client query, timestamp and token, with a null token adding nothing.
        bridge.signedRequest(url, token, callback);
        String signedUrl = map().getString("url"), timeStamp = signedUrl.replaceAll(".*&hash=", "");
        assertTrue(timeStamp.matches("\\d{13}"));
        assertEquals(url + path.charAt(path.length() - 1) + CLIENT_QUERY + timeStamp, signedUrl);
        assertEquals(hex(MessageDigest.getInstance("MD5").digest((SESSION_REFERENCE + timeStamp).getBytes())),
                headers().get("x-pch-hash"));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SESSION_REFERENCE.getBytes(), "HmacSHA256"));
        assertEquals(hex(mac.doFinal((path + CLIENT_QUERY + timeStamp + (token == null ? "" : token)).getBytes())),
                headers().get("x-pch-digest"));
    }

    @Test
    public void signing() throws Exception {
        ReactNativeBridge bridge = bridge();
        // The default config carries version 2.2, build 7, API version 2 and a JSON Accept header.
        // It also has a User-Agent starting with the app name, version and build, and a non-empty
        // device id.
        bridge.getClientConfig(callback);
        assertEquals(API_URL + "/api/mobile/", map().getString("base_url"));
        assertEquals("2.2", headers().get("X-App-Version"));
        assertEquals("7", headers().get("X-App-Build"));
        assertEquals("2", headers().get("X-Api-Version"));
        assertEquals("application/json", headers().get("Accept"));
        assertTrue(((String) headers().get("User-Agent")).startsWith("PizzaInn/2.2/7 (Android; "));
        assertFalse(((String) headers().get("X-Device-Id")).isEmpty());
        signed(bridge, API_URL + "/api/mobile/menu?page=1", "Bearer t", "/api/mobile/menu?page=1&");
        // While the default API is in use, the Shape config keeps its own fixed base URL.
        bridge.getShapeClientConfig(callback);
        assertEquals(SHAPE_URL, map().getString("base_url"));
        assertEquals("7", headers().get("X-App-Build"));
    }

    @Test
    public void signingBranches() throws Exception {
        ReactNativeBridge bridge = bridge();
        // A URL without a query gets ? as its separator.
        signed(bridge, API_URL + "/api/mobile/menu", null, "/api/mobile/menu?");
        BackendServer backend = AppHost.startBackend();
        String url = backend.getUrl();
        backend.stop();
        // Once a backend has run, the Shape base URL becomes that backend's URL plus /api/mobile/.
        bridge.getShapeClientConfig(callback);
        assertEquals(url + "/api/mobile/", map().getString("base_url"));
    }

    @Test
    public void ssoUrl() throws Exception {
        ReactNativeBridge bridge = bridge();
        BackendServer backend = AppHost.startBackend();
        try {
            // Each call answers a fresh token URL on the backend. Once the session reference is
            // changed to other, the answer is null.
            bridge.getSSOURL(callback);
            String first = (String) answer;
            assertTrue(first, first.startsWith(backend.getUrl() + "/ordering?token="));
            bridge.getSSOURL(callback);
            assertTrue(((String) answer).startsWith(backend.getUrl() + "/ordering?token="));
            assertNotEquals(first, answer);
            GalberiaApplication.getInstance().setSessionReference("other");
            bridge.getSSOURL(callback);
            assertNull(answer);
        } finally {
            backend.stop();
        }
    }

    @Test
    public void signedPut() throws Exception {
        BackendServer backend = AppHost.startBackend();
        try {
            SharedPrefs.getInstance(AppHost.app()).putString("userData", "{\"auth_token\":{\"token\":\"u1\"}}");
            // The empty token is not uploaded, and t1 is sent with the user's bearer token,
            // leaving one entry.
            TokenUploader.uploadToken("");
            TokenUploader.uploadToken("t1");
            assertEquals(1, backend.getPushTokens().size());
            assertArrayEquals(new String[] {"t1", "Bearer u1"}, backend.getPushTokens().get(0));
            ContentValues values = new ContentValues();
            values.put("token", "t2");
            String url = backend.getUrl() + "/api/mobile/push_tokens";
            // A PUT with the current session gets 200 and the backend's JSON body, and its token
            // becomes the second entry. After the reference changes, the backend answers 401 and
            // records nothing.
            HttpURLConnection connection = new ApiClient().sendPut(url, values, null, 5000);
            assertEquals(200, connection.getResponseCode());
            assertEquals("{\"status\":\"ok\"}", RequestUtils.readResponse(connection));
            GalberiaApplication.getInstance().setSessionReference("other");
            connection = new ApiClient().sendPut(url, values, null, 5000);
            assertEquals(401, connection.getResponseCode());
            assertEquals("Unauthorized", RequestUtils.readResponse(connection));
            assertEquals(2, backend.getPushTokens().size());
            // With an empty session token, the ApiClient constructor throws NullPointerException.
            GalberiaApplication.getInstance().setSessionToken("");
            assertThrows(NullPointerException.class, ApiClient::new);
        } finally {
            backend.stop();
        }
    }
}
