package com.sohu.android.plugin.app;

import android.content.Context;
import android.content.Intent;

/**
 * A plug-in's broadcast receiver; a ProxyBroadcastReceiver registered by the host receives for
 * it.
 */
public abstract class PluginBroadcastReceiver {
    private ProxyBroadcastReceiver proxy;

    public void setProxy(ProxyBroadcastReceiver proxy) {
        this.proxy = proxy;
    }

    public ProxyBroadcastReceiver getProxy() {
        return proxy;
    }

    public abstract void onReceive(Context context, Intent intent);
}
