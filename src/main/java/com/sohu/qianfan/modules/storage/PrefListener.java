/*
 * Adapts the prefs library's change callback so implementers only write onPrefChanged, which the
 * inherited onPreferenceChanged calls with the same arguments.
 */
package com.sohu.qianfan.modules.storage;

import android.content.SharedPreferences;

import prefs.PrefsChangeListener;

public interface PrefListener extends PrefsChangeListener {

    void onPrefChanged(SharedPreferences sp, String key);

    /**
     * PrefStorage notifies through this name.
     */
    @Override
    default void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        onPrefChanged(sharedPreferences, key);
    }
}
