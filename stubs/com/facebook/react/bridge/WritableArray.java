/* Stand-in for React Native's WritableArray: a list handed to JS; it prints as JSON. */
package com.facebook.react.bridge;

import org.json.JSONArray;

import java.util.ArrayList;

public class WritableArray {

    private final ArrayList<Object> values = new ArrayList<>();

    public void pushMap(WritableMap map) {
        values.add(map.toHashMap());
    }

    public ArrayList<Object> toArrayList() {
        return new ArrayList<>(values);
    }

    @Override
    public String toString() {
        return new JSONArray(values).toString();
    }
}
