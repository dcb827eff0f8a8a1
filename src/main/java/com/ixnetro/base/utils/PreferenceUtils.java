/*
 * Static wrappers over the default SharedPreferences for string and boolean values. init must be
 * called first, since every other method uses the shared field.
 */
package com.ixnetro.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;

public class PreferenceUtils {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void putString(String key, @Nullable String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following get already sees the value.
        preferences.edit().putString(key, value).apply();
    }

    public static String getString(String key, @Nullable String def) {
        return preferences.getString(key, def);
    }

    public static void putBoolean(String key, boolean b) {
        preferences.edit().putBoolean(key, b).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

}
