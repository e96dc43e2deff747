/*
 * Stores four JSON strings for the beauty panel in one private SharedPreferences file, one key
 * each. Each public save/get pair is a thin wrapper over the two private helpers. The strings are
 * kept exactly as given and never parsed here. A getter returns the caller's default when its key
 * was never saved.
 */
package com.sohu.qianfan.base.show;

import android.content.Context;
import android.content.SharedPreferences;

import com.sohu.qianfan.base.BaseApplication;

/**
 * Keeps the beauty panel's state (selected items, intensities, filter intensities and the effect
 * composer) as JSON strings in one preferences file, so the panel shows the same choice next time.
 */
public class BeautyPreferences {
    private static final String FILE_NAME = "beauty_effect";
    private static final String KEY_SELECTED_INDEXES = "selected_indexes";
    private static final String KEY_FILTER_INTENSITIES = "filter_intensities";
    private static final String KEY_PROGRESS = "progress";
    private static final String KEY_COMPOSER = "composer";

    private static SharedPreferences preferences() {
        // Looked up through the application context on every call. MODE_PRIVATE keeps the file to
        // this app.
        return BaseApplication.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static void save(String key, String value) {
        // apply writes to disk in the background, so a save returns before the file is written. A
        // get in the same process still sees the new value at once.
        preferences().edit().putString(key, value).apply();
    }

    private static String get(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void saveSelectedIndexes(String json) {
        save(KEY_SELECTED_INDEXES, json);
    }

    public static String getSelectedIndexes(String defaultValue) {
        return get(KEY_SELECTED_INDEXES, defaultValue);
    }

    public static void saveFilterIntensities(String json) {
        save(KEY_FILTER_INTENSITIES, json);
    }

    public static String getFilterIntensities(String defaultValue) {
        return get(KEY_FILTER_INTENSITIES, defaultValue);
    }

    public static void saveProgress(String json) {
        save(KEY_PROGRESS, json);
    }

    public static String getProgress(String defaultValue) {
        return get(KEY_PROGRESS, defaultValue);
    }

    public static void saveComposer(String json) {
        save(KEY_COMPOSER, json);
    }

    public static String getComposer(String defaultValue) {
        return get(KEY_COMPOSER, defaultValue);
    }
}
