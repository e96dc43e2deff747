/*
 * Forwards a low-memory callback to the hosted service, and skips it when no service is attached.
 */
package com.sohu.android.plugin.app;

class ServiceLowMemoryTask implements Runnable
{
    final ProxyService service;
    
    ServiceLowMemoryTask(final ProxyService service) {
        super();
        this.service = service;
    }
    
    @Override
    public void run() {
        if (this.service.pluginService != null) {
            this.service.pluginService.onLowMemory();
        }
    }
}
