/*
 * Queued by ProxyService.onCreate; it calls createPluginService, whose state guard keeps the
 * hosted onCreate to one call.
 */
package com.sohu.android.plugin.app;

class ServiceCreateTask implements Runnable
{
    final ProxyService service;
    
    ServiceCreateTask(final ProxyService service) {
        super();
        this.service = service;
    }
    
    @Override
    public void run() {
        this.service.createPluginService();
    }
}
