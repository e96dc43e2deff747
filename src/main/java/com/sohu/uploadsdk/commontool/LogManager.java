package com.sohu.uploadsdk.commontool;

/**
 * The upload path's log, shown when the upload library's log is on ({@link LogUtils}).
 */
public class LogManager {

    private static final String TAG = "UploadSdk";

    public static boolean canShow() {
        return LogUtils.isDebug();
    }

    public static void i(String tag, String msg) {
        LogUtils.i(tag, msg);
    }

    public static void d(String msg) {
        LogUtils.d(TAG, msg);
    }

    public static void printStackTrace(Throwable t) {
        LogUtils.e(TAG, String.valueOf(t), t);
    }
}
