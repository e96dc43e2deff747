/*
 * After the plugin initializes successfully, hands a broadcast to the plugin loader, using the
 * intent wrapped in the extra when one is present. If initialization fails, the broadcast is
 * dropped.
 */
package com.sohu.android.plugin.app;

import android.content.Intent;

import com.sohu.android.plugin.internal.SHPluginLoader;

class PendingIntentInitCallback implements SHPluginLoader.OnPluginInitCallback
{
    final ProxyBroadcastReceiver receiver;
    final Intent intent;
    
    PendingIntentInitCallback(final ProxyBroadcastReceiver receiver, final Intent intent) {
        super();
        this.receiver = receiver;
        this.intent = intent;
    }
    
    @Override
    public void onPluginInited(final SHPluginLoader shPluginLoader, final boolean inited) {
        if (inited) {
            Intent parcelableExtra = (Intent)this.intent.getParcelableExtra("pluginIntent");
            // Without a "pluginIntent" extra, a copy of the received intent with its component
            // cleared is used, so it no longer names the proxy receiver and the original intent
            // stays unchanged.
            if (parcelableExtra == null) {
                (parcelableExtra = new Intent(this.intent)).setComponent(null);
            }
            shPluginLoader.handleBroadcastPendingIntent(parcelableExtra);
        }
    }
}
