package com.sohu.android.plugin.helper;

import android.content.Context;

public class PluginHostHelper {

    /**
     * The host application's context, so that long-lived framework objects hold no activity.
     */
    public static Context getApplicationContext(Context context) {
        Context app = context.getApplicationContext();
        return app == null ? context : app;
    }
}
