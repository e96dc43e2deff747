// Stand-in for the FixAndroidPCrash library, which no registry serves: it patched an Android 9 system crash around the camera streamer; here it only records whether the fix is armed.
package com.tby.fixcrash;

public class FixAndroidPCrash {
    private static volatile boolean armed;

    public static void fixAndroidPCrash() {
        armed = true;
    }

    public static void release() {
        armed = false;
    }
}
