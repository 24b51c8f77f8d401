/*
 * Typed reads and writes on the private preferences file "factory_preferences". getInstance builds
 * a new wrapper on each call, but each wrapper opens the same named file through the application
 * context, so all instances see the same values. Each put stores one key with apply, which updates
 * the in-memory values at once and writes to disk in the background.
 */
package com.zenbefen.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences: one file that the screens and the services share.
 */
public class SharedPreferenceService {
    public static final String NAME = "factory_preferences";
    private final SharedPreferences preferences;

    private SharedPreferenceService(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferenceService getInstance(Context context) {
        return new SharedPreferenceService(context);
    }

    public String get(String key, String def) {
        return preferences.getString(key, def);
    }

    /**
     * A key stored under another type makes these getters throw ClassCastException.
     */
    public int get(String key, int def) {
        return preferences.getInt(key, def);
    }

    public boolean get(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
