// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): its event statistics; records nothing.
package com.zxinsight;

public class StatsReporter {
    public static void track(String key, Object properties) {
    }
}
