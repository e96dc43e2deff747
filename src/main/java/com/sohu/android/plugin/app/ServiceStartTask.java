/*
 * Replays a legacy onStart call with its start id on the hosted service, after setting the
 * intent's extras class loader. Like the start-command task, it assumes pluginService is set.
 */
package com.sohu.android.plugin.app;

import android.content.Intent;

class ServiceStartTask implements Runnable
{
    final ProxyService service;
    final Intent intent;
    final int startId;
    
    ServiceStartTask(final ProxyService service, final Intent intent, final int startId) {
        super();
        this.service = service;
        this.intent = intent;
        this.startId = startId;
    }
    
    @Override
    public void run() {
        this.service.pluginService.onStart(this.service.prepareIntent(this.intent), this.startId);
    }
}
