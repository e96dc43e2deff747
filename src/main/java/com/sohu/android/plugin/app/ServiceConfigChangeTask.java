/*
 * Forwards a configuration change to the proxy's attached service. It has no null check and relies
 * on runOrQueue running it only after pluginService is set.
 */
package com.sohu.android.plugin.app;

import android.content.res.Configuration;

class ServiceConfigChangeTask implements Runnable
{
    final Configuration configuration;
    final ProxyService service;
    
    ServiceConfigChangeTask(final ProxyService service, final Configuration configuration) {
        super();
        this.service = service;
        this.configuration = configuration;
    }
    
    @Override
    public void run() {
        this.service.pluginService.onConfigurationChanged(this.configuration);
    }
}
