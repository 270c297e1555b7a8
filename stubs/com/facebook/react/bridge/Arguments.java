/* Stand-in for React Native's Arguments: makes the maps and arrays handed to JS. */
package com.facebook.react.bridge;

import android.os.Bundle;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableMap();
    }

    public static WritableArray createArray() {
        return new WritableArray();
    }

    /** The app's bundles hold strings only. */
    public static WritableMap fromBundle(Bundle bundle) {
        WritableMap map = createMap();
        for (String key : bundle.keySet()) {
            map.putString(key, bundle.getString(key));
        }
        return map;
    }
}
