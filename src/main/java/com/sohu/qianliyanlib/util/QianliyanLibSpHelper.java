/*
 * Wraps one private shared-preferences file, opened through the application context, with typed
 * getters and setters. Each setter writes with apply, and the getters without a default return an
 * empty string, 0 or false for a missing key.
 */
package com.sohu.qianliyanlib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The recorder's saved settings (beauty levels, filter, camera, the chosen music and its range,
 * the effect), kept in shared preferences so that an unfinished recording can go on.
 */
public class QianliyanLibSpHelper {

    public static final String SP_NAME = "qianliyan_lib_sp";
    public static final String MUSIC_PATH_KEY = "MUSIC_PATH_KEY";

    private final SharedPreferences prefs;

    public QianliyanLibSpHelper(Context context) {
        // Using the application context keeps the helper from holding a short-lived context such
        // as an activity.
        prefs = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply returns before the write reaches disk, but a getter called right after it already
        // sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public float getFloat(String key) {
        return prefs.getFloat(key, 0f);
    }

    /**
     * Use this form when 0 is a meaningful stored value and a missing key must be told apart from
     * it.
     */
    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
