package com.sohu.jch.rloud.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The RTC client's own preferences: the echo-cancel option the server last chose for this device.
 */
public class SPhelper {

    private static final String PREFS_NAME = "rloud_sdk";
    private static final String KEY_AEC_OPTION = "aec_option";

    private final SharedPreferences prefs;

    public SPhelper(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 0 (the default echo cancellation) until the server has answered once.
     */
    public int getAecOption() {
        return prefs.getInt(KEY_AEC_OPTION, 0);
    }

    public void saveAecOption(int option) {
        prefs.edit().putInt(KEY_AEC_OPTION, option).apply();
    }
}
