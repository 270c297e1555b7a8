package com.galberia.pizzainn.react;

import com.apiguard3.AGRequest;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;

import codec.ConfigHolder;
import codec.ConfigManager;
import codec.PayloadPolicy;

/**
 * JS module "APIGuard": hands JS the protection headers to add to a request.
 */
public class APIGuardModule extends ReactContextBaseJavaModule {

    private final ConfigManager configManager;

    public APIGuardModule(ReactApplicationContext reactContext) throws IllegalAccessException, NoSuchMethodException {
        super(reactContext);
        configManager = new ConfigManager(new ConfigHolder(), new PayloadPolicy(), reactContext.getApplicationContext());
    }

    @Override
    public String getName() {
        return "APIGuard";
    }

    /**
     * Calls back with the headers for the url, as a map of name to value (empty for a url outside the filters).
     */
    @ReactMethod
    public void getRequestHeaders(String url, Callback callback) {
        AGRequest request = new AGRequest(url);
        configManager.addPayloadHeaders(request);
        WritableMap headers = Arguments.createMap();
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            headers.putString(header.getKey(), header.getValue());
        }
        callback.invoke(headers);
    }
}
