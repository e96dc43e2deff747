/*
 * Any broadcast it receives, whatever the intent holds, schedules FinishRunnable on the main
 * handler 500 ms later, which closes the held proxy activity without animation.
 */
package com.sohu.android.plugin.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sohu.android.plugin.internal.PluginHandlerThread;

class FinishReceiver extends BroadcastReceiver
{
    final BaseProxyActivity activity;
    
    FinishReceiver(final BaseProxyActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        PluginHandlerThread.mainHandler().postDelayed((Runnable)new FinishRunnable(this), 500L);
    }
}
