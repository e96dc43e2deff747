// Stand-in for the maker's common toolbox SDK (com.android.sohu.sdk), which no registry serves: writes to the Android log.
package com.android.sohu.sdk.common.toolbox;

import android.util.Log;

public class LogUtils {

    /** A trace line, logged at error level. */
    public static void trace(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, String.valueOf(msg), tr);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void printStackTrace(Throwable tr) {
        Log.w("LogUtils", tr);
    }

    public static void logException(Throwable tr) {
        Log.e("LogUtils", "exception", tr);
    }
}
