/*
 * Forwards onDestroy to the hosted service when one is attached; if none is attached, the call
 * does nothing.
 */
package com.sohu.android.plugin.app;

class ServiceDestroyTask implements Runnable
{
    final ProxyService service;
    
    ServiceDestroyTask(final ProxyService service) {
        super();
        this.service = service;
    }
    
    @Override
    public void run() {
        if (this.service.pluginService != null) {
            this.service.pluginService.onDestroy();
        }
    }
}
