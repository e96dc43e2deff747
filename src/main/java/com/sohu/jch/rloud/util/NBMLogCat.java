/*
 * Thin static wrappers over android.util.Log, one per level from verbose to error, all writing
 * under a single tag so the client's output can be filtered with one logcat tag.
 */
package com.sohu.jch.rloud.util;

import android.util.Log;

/**
 * The RTC client's log, under one tag.
 */
public class NBMLogCat {
    private static final String TAG = "RloudSDK";

    public static void log(String message) {
        Log.v(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
