/*
 * Wraps the app's default SharedPreferences in typed static getters and setters, plus two shared
 * key names. Every method fetches the default preferences for the given context on each call.
 * Setters use apply, so a value reads back right away in memory while the disk write finishes
 * later.
 */
package com.rallano.paradise.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferenceUtil {

    /**
     * These key names belong to the default preferences file, not the "cash" file that SyncService
     * uses.
     */
    public static final String SP_INSTALL_TIME = "SP_INSTALL_TIME";
    public static final String KEY_LAST_PLAY_TIME = "last_play_time";

    public static void setBoolean(Context context, String key, boolean value) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // apply does not report failure and returns before the disk write completes.
        sp.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Reading a key stored as a different type throws ClassCastException. This holds for every
        // getter here.
        return sp.getBoolean(key, defaultValue);
    }

    public static void setString(Context context, String key, String value) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key returns "", not null, so callers cannot tell an unset key from an empty
        // stored value.
        return sp.getString(key, "");
    }

    public static void setLong(Context context, String key, long value) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key returns 0, so callers cannot tell an unset key from a stored 0.
        return sp.getLong(key, 0);
    }

    public static void setInt(Context context, String key, int value) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt(key, defaultValue);
    }
}
