package com.galberia.pizzainn;

import static org.junit.Assert.*;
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
    static final String IN = "https://api.pizzainn.example/api/menu", OUT = "https://other.example/api/menu";
    Object got;

    Map<String, Object> headers(APIGuardModule m, String url) {
        m.getRequestHeaders(url, a -> got = a[0]);
        return ((WritableMap) got).toHashMap();
    }

    Map<String, String> headers(ConfigManager m, String url) {
        AGRequest r = new AGRequest(url);
        m.addPayloadHeaders(r);
        return r.getHeaders();
    }

    @Test
    public void module() throws Exception {
        AppHost.setUpDevice();
        AppHost.launch();
        APIGuardModule m = AppHost.module("APIGuard");
        Map<String, Object> h = headers(m, IN);
        assertEquals(1, h.size());
        String signal = (String) h.get("X-AG-Signal");
        assertTrue(signal, signal.matches("[0-9a-f]{64}"));
        assertNotEquals(signal, headers(m, OUT).get("X-AG-Signal"));
    }

    @Test
    public void configManager() throws Exception {
        ConfigHolder holder = new ConfigHolder();
        holder.setConfig(new Config("X-AG-Update", new UriFilter("*.pizzainn.example/api/*"),
                new UriFilter("*/api/public/*"), "X-AG-Signal"));
        Context app = AppHost.app();
        ConfigManager m = new ConfigManager(holder, new PayloadPolicy(1), app);
        assertTrue(m.isUrlFiltered(IN));
        assertFalse(m.isUrlFiltered("https://api.pizzainn.example/api/public/menu"));
        assertFalse(m.isUrlFiltered(OUT));
        assertFalse(m.isUrlFiltered("not a url"));
        m.getPayloadStore().setMinKernelPayload(Map.of("X-Min", "0"));
        m.getPayloadStore().setMaxKernelPayload(Map.of("X-Max", "1"));
        Map<String, String> h = headers(m, IN);
        assertEquals(2, h.size());
        assertEquals("1", h.get("X-Max"));
        assertTrue(h.get("X-AG-Signal").matches("[0-9a-f]{64}"));
        assertTrue(headers(m, OUT).isEmpty());
        assertTrue(m.persistPayload());
        ConfigManager restored = new ConfigManager(holder, new PayloadPolicy(), app);
        assertTrue(restored.getPayloadStore().getMaxPayload().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Map.of("X-Max", "1"), restored.getPayloadStore().getMaxPayload());
        assertEquals("0", headers(restored, IN).get("X-Min"));
        assertTrue(m.refreshConfig());
        assertTrue(m.requestConfigFuture().get().successful);
        assertEquals("X-AG-Update", m.getUpdateHeaderName());
        holder.setConfig(null);
        assertFalse(m.refreshConfig());
    }
}
