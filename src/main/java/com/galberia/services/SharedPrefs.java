/*
 * Wraps one private SharedPreferences file, named after the package, behind a single cached
 * instance. Each write is committed with apply().
 */
package com.galberia.services;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value store over one SharedPreferences file; missing strings read as "".
 */
public class SharedPrefs {

    /**
     * Read and replaced only inside the synchronized getInstance.
     */
    private static SharedPrefs instance;

    private final Context context;
    private final SharedPreferences preferences;

    private SharedPrefs(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * One instance for the application; it is made anew only when the application context changes.
     */
    public static synchronized SharedPrefs getInstance(Context context) {
        Context application = context.getApplicationContext();
        // Compared by identity, so a different application object, such as a new test's, opens the
        // file again.
        if (instance == null || instance.context != application) {
            instance = new SharedPrefs(application);
        }
        return instance;
    }

    public String getString(String key) {
        // A missing key and a stored "" both read as "".
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply() updates memory at once and disk in the background, so a following getString
        // already sees the value.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
