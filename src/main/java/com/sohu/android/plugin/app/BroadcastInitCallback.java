/*
 * Finishes delivering a broadcast that arrived before its plugin was loaded. When the loader
 * reports success, it looks up the plugin receiver by class name and stores it in the proxy, so
 * later broadcasts skip loading. It then links the receiver back to the proxy and delivers the
 * saved intent with the plugin application as the context. On failure the broadcast is dropped.
 */
package com.sohu.android.plugin.app;

import android.content.ComponentName;
import android.content.Intent;

import com.sohu.android.plugin.internal.SHPluginLoader;

class BroadcastInitCallback  implements SHPluginLoader.OnPluginInitCallback
{
    final ProxyBroadcastReceiver receiver;
    final ComponentName componentName;
    final Intent intent;
    
    BroadcastInitCallback(final ProxyBroadcastReceiver receiver, final ComponentName componentName, final Intent intent) {
        super();
        this.receiver = receiver;
        this.componentName = componentName;
        this.intent = intent;
    }
    
    @Override
    public void onPluginInited(final SHPluginLoader shPluginLoader, final boolean inited) {
        if (inited) {
            this.receiver.receiver = shPluginLoader.getBroadcastReceiver(this.componentName.getClassName());
            this.receiver.receiver.setProxy(this.receiver);
            this.receiver.receiver.onReceive(shPluginLoader.getApplication(), this.intent);
        }
    }
}
