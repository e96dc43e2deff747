package com.sohu.android.plugin.internal;

/**
 * Stops the proxy service when no plugin service is left.
 */
class StopSelfTask implements Runnable
{
    final PluginServiceHost manager;

    StopSelfTask(PluginServiceHost manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        // Checked when the task runs, not when it was posted, so a service created in between
        // keeps the proxy running.
        if (manager.serviceRecords.isEmpty() && manager.proxyService != null)
            manager.proxyService.stopSelf();
    }

}
