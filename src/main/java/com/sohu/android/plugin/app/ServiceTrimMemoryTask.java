/*
 * Passes the trim level given to ProxyService.onTrimMemory on to the hosted service, and skips the
 * call when none is attached.
 */
package com.sohu.android.plugin.app;

class ServiceTrimMemoryTask implements Runnable
{
    final ProxyService service;
    final int level;
    
    ServiceTrimMemoryTask(final ProxyService service, final int level) {
        super();
        this.service = service;
        this.level = level;
    }
    
    @Override
    public void run() {
        if (this.service.pluginService != null) {
            this.service.pluginService.onTrimMemory(this.level);
        }
    }
}
