// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): the SDK's kept settings; the app sets no user and no install referrer here.
package com.zxinsight.common.util;

public class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public String getUid() {
        return null;
    }

    public String getReferrer() {
        return null;
    }
}
