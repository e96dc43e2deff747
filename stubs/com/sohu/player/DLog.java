// Stand-in for the player SDK's log switch (no registry serves the SDK): verbose lines go to android.util.Log while logging is on.
package com.sohu.player;

import android.util.Log;

public class DLog {
    private static final String TAG = "SohuPlayer";
    private static boolean enabled;
    private static boolean showLog;

    public static void setDLog(boolean on) {
        enabled = on;
    }

    public static void setSHOW_LOG(boolean on) {
        showLog = on;
    }

    public static void v(String message) {
        v(TAG, message);
    }

    public static void v(String tag, String message) {
        if (enabled || showLog) {
            Log.v(tag, message);
        }
    }
}
