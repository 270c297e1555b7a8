/* Stand-in for React Native's WritableMap: a map handed to JS; it prints as JSON. */
package com.facebook.react.bridge;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A concrete class here, unlike React Native, where WritableMap is an interface that
 * Arguments.createMap fills with a native-backed map.
 */
public class WritableMap {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putMap(String key, WritableMap value) {
        values.put(key, value == null ? null : value.toHashMap());
    }

    public void putArray(String key, WritableArray value) {
        values.put(key, value == null ? null : value.toArrayList());
    }

    public String getString(String key) {
        return (String) values.get(key);
    }

    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> keys = values.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(values);
    }

    @Override
    public String toString() {
        return new JSONObject(values).toString();
    }
}
