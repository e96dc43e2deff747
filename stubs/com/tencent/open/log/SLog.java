// Stand-in for the log class of the QQ open SDK, which no registry serves: it writes to the Android log.
package com.tencent.open.log;

import android.util.Log;

public class SLog {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
