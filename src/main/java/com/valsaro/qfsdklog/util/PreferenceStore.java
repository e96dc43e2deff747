package com.valsaro.qfsdklog.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named preference file. Subclasses may set up their values in initPreference, which runs once
 * the file is open. Writes are committed, and report whether they reached the disk.
 */
public abstract class PreferenceStore {

    private final SharedPreferences preferences;

    public PreferenceStore(Context context, String fileName) {
        preferences = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        initPreference();
    }

    protected abstract void initPreference();

    protected String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    protected boolean putString(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    protected int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    protected boolean putInt(String key, int value) {
        return preferences.edit().putInt(key, value).commit();
    }
}
