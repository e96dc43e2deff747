/*
 * Forwards onTaskRemoved to the hosted service, with the intent prepared for plugin Parcelables;
 * nothing happens when no service is attached.
 */
package com.sohu.android.plugin.app;

import android.content.Intent;

class ServiceTaskRemovedTask implements Runnable
{
    final ProxyService service;
    final Intent intent;
    
    ServiceTaskRemovedTask(final ProxyService service, final Intent intent) {
        super();
        this.service = service;
        this.intent = intent;
    }
    
    @Override
    public void run() {
        if (this.service.pluginService != null) {
            this.service.pluginService.onTaskRemoved(this.service.prepareIntent(this.intent));
        }
    }
}
