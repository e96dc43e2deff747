/*
 * Gates android.util.Log behind one switch, off by default. The field is volatile, so setShowLog
 * from any thread takes effect on the next log call in every thread. String.valueOf lets a null
 * message log as "null" rather than throw.
 */
package com.sohu.uploadsdk.commontool;

import android.util.Log;

/**
 * The upload library's logger; setShowLog turns it on and off.
 */
public class LogUtils {

    private static volatile boolean showLog = false;

    public static void setShowLog(boolean show) {
        showLog = show;
    }

    public static boolean isDebug() {
        return showLog;
    }

    public static void d(String tag, String msg) {
        if (showLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (showLog) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (showLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (showLog) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
