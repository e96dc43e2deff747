// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): the SDK's configuration.
package com.zxinsight;

import android.content.Context;

public class MWConfiguration {
    /** The application context the SDK was configured with; the app never configures it here, so none. */
    public static Context getContext() {
        return null;
    }
}
