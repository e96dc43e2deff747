package com.sohu.qianliyanlib.util;

import android.util.Log;

/**
 * The recording library's log switch and short log calls; nothing is logged while the switch is
 * off (QianliyanLibEngine.setShowLog).
 */
public class L {

    private static final String DEFAULT_TAG = "qianliyan";
    private static volatile boolean showLog = true;

    public static void setShowLog(boolean show) {
        showLog = show;
    }

    public static boolean isShowLog() {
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

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }
}
