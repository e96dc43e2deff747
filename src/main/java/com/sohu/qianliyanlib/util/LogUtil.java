/*
 * Forwards each call to L's debug, info or error method, so every message here obeys L's log
 * switch. Several names map to the same level, and the calls without a tag use the shared default
 * tag.
 */
package com.sohu.qianliyanlib.util;

/**
 * The recording library's logger, under the same switch as L.
 */
public class LogUtil {

    private static final String DEFAULT_TAG = "qianliyan";

    public static void d(String tag, String msg) {
        L.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        L.d(tag, msg);
    }

    public static void debugMessage(String msg) {
        L.d(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        L.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        L.i(tag, msg);
    }

    /**
     * log writes at info level, not debug.
     */
    public static void log(String tag, String msg) {
        L.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        L.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        L.e(tag, msg);
    }

    public static void error(String msg) {
        L.e(DEFAULT_TAG, msg);
    }

    public static void errorMessage(String msg) {
        L.e(DEFAULT_TAG, msg);
    }
}
