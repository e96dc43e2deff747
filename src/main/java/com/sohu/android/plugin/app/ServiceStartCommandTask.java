/*
 * Replays a start command on the hosted service after setting the intent's class loader. The
 * plugin's return value is discarded because ProxyService has already answered Android. It assumes
 * pluginService is set.
 */
package com.sohu.android.plugin.app;

import android.content.Intent;

class ServiceStartCommandTask implements Runnable
{
    final ProxyService service;
    final Intent intent;
    final int startId;
    final int flags;
    
    /**
     * Takes flags before startId, the order in which ProxyService.onStartCommand passes them.
     */
    ServiceStartCommandTask(final ProxyService service, final Intent intent, final int flags, final int startId) {
        super();
        this.service = service;
        this.intent = intent;
        this.startId = startId;
        this.flags = flags;
    }
    
    @Override
    public void run() {
        this.service.pluginService.onStartCommand(this.service.prepareIntent(this.intent), this.flags, this.startId);
    }
}
