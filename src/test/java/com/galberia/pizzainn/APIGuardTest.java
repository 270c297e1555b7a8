/*
 * Checks the protection headers in two ways under Robolectric: through the launched app's
 * "APIGuard" JS module, and directly on a ConfigManager given a hand-made Config. The direct test
 * covers url filtering, persisting and restoring the payload, and refreshing the config.
 */
package com.galberia.pizzainn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.apiguard3.AGRequest;
import com.apiguard3.domain.Config;
import com.apiguard3.url_matcher.UriFilter;
import com.facebook.react.bridge.WritableMap;
import com.galberia.pizzainn.react.APIGuardModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import codec.ConfigHolder;
import codec.ConfigManager;
import codec.PayloadPolicy;

@RunWith(RobolectricTestRunner.class)
public class APIGuardTest {
    static final String FILTERED_URL = "https://api.app.example/api/menu",
            OTHER_URL = "https://other.example/api/menu";
    /**
     * The callback sets this. getRequestHeaders invokes it before returning, so it is filled when
     * headers() reads it.
     */
    Object answer;

    Map<String, Object> headers(APIGuardModule module, String url) {
        module.getRequestHeaders(url, args -> answer = args[0]);
        return ((WritableMap) answer).toHashMap();
    }

    Map<String, String> headers(ConfigManager configManager, String url) {
        AGRequest request = new AGRequest(url);
        configManager.addPayloadHeaders(request);
        return request.getHeaders();
    }

    @Test
    public void module() throws Exception {
        // The device comes first, so the launch finds a network and an ANDROID_ID.
        AppHost.setUpDevice();
        AppHost.launch();
        APIGuardModule module = AppHost.module("APIGuard");
        Map<String, Object> headers = headers(module, FILTERED_URL);
        // For a filtered url the module returns only the signal header.
        assertEquals(1, headers.size());
        String signal = (String) headers.get("X-AG-Signal");
        assertTrue(signal, signal.matches("[0-9a-f]{64}"));
        // A url outside the filters gives no headers, so get returns null, which differs from the
        // signal.
        assertNotEquals(signal, headers(module, OTHER_URL).get("X-AG-Signal"));
    }

    @Test
    public void configManager() throws Exception {
        ConfigHolder holder = new ConfigHolder();
        // The arguments are the update header name, an include filter, an exclude filter and the
        // signal header name, as the assertions below use them.
        holder.setConfig(new Config("X-AG-Update", new UriFilter("*.app.example/api/*"),
                new UriFilter("*/api/public/*"), "X-AG-Signal"));
        Context application = AppHost.app();
        ConfigManager configManager = new ConfigManager(holder, new PayloadPolicy(1), application);
        assertTrue(configManager.isUrlFiltered(FILTERED_URL));
        // The exclude filter wins over the include filter for a public path.
        assertFalse(configManager.isUrlFiltered("https://api.app.example/api/public/menu"));
        assertFalse(configManager.isUrlFiltered(OTHER_URL));
        // Text that isn't a url is reported as unfiltered rather than throwing.
        assertFalse(configManager.isUrlFiltered("not a url"));
        configManager.getPayloadStore().setMinKernelPayload(Map.of("X-Min", "0"));
        configManager.getPayloadStore().setMaxKernelPayload(Map.of("X-Max", "1"));
        Map<String, String> headers = headers(configManager, FILTERED_URL);
        // Two headers come back, X-Max and the signal; X-Min is not added under PayloadPolicy(1).
        assertEquals(2, headers.size());
        assertEquals("1", headers.get("X-Max"));
        assertTrue(headers.get("X-AG-Signal").matches("[0-9a-f]{64}"));
        assertTrue(headers(configManager, OTHER_URL).isEmpty());
        assertTrue(configManager.persistPayload());
        // A new manager starts with an empty payload. It holds the persisted one only after the
        // main looper runs at the next step.
        ConfigManager restored = new ConfigManager(holder, new PayloadPolicy(), application);
        assertTrue(restored.getPayloadStore().getMaxPayload().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Map.of("X-Max", "1"), restored.getPayloadStore().getMaxPayload());
        // With the default policy, the restored manager also sends the min payload.
        assertEquals("0", headers(restored, FILTERED_URL).get("X-Min"));
        assertTrue(configManager.refreshConfig());
        assertTrue(configManager.requestConfigFuture().get().successful);
        assertEquals("X-AG-Update", configManager.getUpdateHeaderName());
        holder.setConfig(null);
        // Once the holder has no config, refreshing reports failure.
        assertFalse(configManager.refreshConfig());
    }
}
