// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): its log, to the Android log.
package com.zxinsight.common.log;

import android.util.Log;

public class Logger {
    public static void debug(String message) {
        Log.d("mlink", message);
    }
}
