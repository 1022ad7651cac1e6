/*
 * Reads and writes typed values in the one private preferences file named config. Boolean and int
 * writes use apply, which returns at once and saves in the background. String writes and removals
 * use commit, which blocks the calling thread until the disk write ends and then reports whether
 * it succeeded.
 */
package com.solrifen.xinfameibo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences; the writes of strings and removals answer whether they were saved.
 */
public class PrefsUtils {
    private static final String NAME = "config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // defValue comes back when the key is missing; a key holding another type throws
        // ClassCastException.
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static boolean putString(Context context, String key, String value) {
        return prefs(context).edit().putString(key, value).commit();
    }

    public static boolean removeKey(Context context, String key) {
        // Removing a key that is absent still commits and returns the commit's result.
        return prefs(context).edit().remove(key).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
