/*
 * Static getters and setters over one private SharedPreferences file, keyed by caller strings and
 * covering String, long and float values. Writes use apply, which updates the in-memory copy at
 * once and writes to disk in the background. Some methods resolve the file from the application
 * context and some from the passed context; within one app, both return the same file by name.
 */
package com.ixnetro.lot.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    public static void saveString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("LotCasio", Context.MODE_PRIVATE);
        sp.edit().putString(key, value).apply();
    }

    public static String loadString(Context context, String key, String defaultValue) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("LotCasio", Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    public static void saveLong(Context context, String key, long value) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("LotCasio", Context.MODE_PRIVATE);
        sp.edit().putLong(key, value).apply();
    }

    public static long loadLong(Context context, String key, long defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("LotCasio", Context.MODE_PRIVATE);
        // Only a missing key yields defaultValue; a key stored with another type throws
        // ClassCastException.
        return sp.getLong(key, defaultValue);
    }

    public static void saveFloat(Context context, String key, float value) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("LotCasio", Context.MODE_PRIVATE);
        sp.edit().putFloat(key, value).apply();
    }

    public static float loadFloat(Context context, String key, float defaultValue) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("LotCasio", Context.MODE_PRIVATE);
        return sp.getFloat(key, defaultValue);
    }
}
