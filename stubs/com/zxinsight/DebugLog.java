// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): its debug log, to the Android log.
package com.zxinsight;

import android.util.Log;

public class DebugLog {
    public static void log(String message) {
        Log.d("mlink", message);
    }
}
