// Stand-in for the Mars xlog logger, which no registry serves: it writes to the Android log instead of xlog files.
package com.tencent.mars.xlog;

public class Log {
    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }
}
