/*
 * Stores and reads only booleans: both methods cast the Object to Boolean, so any other type
 * throws ClassCastException. apply updates memory at once and writes to disk in the background.
 */
package com.cytedex.elementcalculators.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's on/off settings in one SharedPreferences file.
 */
public class SpHelper {
    private static final String FILE_NAME = "calculator";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        prefs(context).edit().putBoolean(key, (Boolean) value).apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return prefs(context).getBoolean(key, (Boolean) defaultValue);
    }
}
