// Stand-in for the plug-in runtime's activity base (part of the plug-in host program, not rebuilt): a plug-in
// activity runs on the plug-in's own base context and is shown through the host's proxy activity.
package com.sohu.android.plugin.app;

import android.content.Context;
import android.content.ContextWrapper;

import com.sohu.android.plugin.internal.PluginActivityManager;

public class PluginActivity extends ContextWrapper {

    private PluginActivityManager pluginActivityManager;
    private BaseProxyActivity proxy;

    public PluginActivity() {
        super(null);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public void setPluginActivityManager(PluginActivityManager manager) {
        this.pluginActivityManager = manager;
    }

    public BaseProxyActivity getProxy() {
        return proxy;
    }
}
