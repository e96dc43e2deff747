/*
 * Posted to the main handler by stopServiceIfIdle; it looks the record up again when it runs and
 * acts on the state at that moment.
 */
package com.sohu.android.plugin.internal;

import android.content.ComponentName;

/**
 * Destroys the plugin service of a component once it is neither started nor bound.
 */
class ServiceDestroyTask implements Runnable
{

    final PluginServiceHost manager;
    final ComponentName component;

    ServiceDestroyTask(PluginServiceHost manager, ComponentName component)
    {
        this.manager = manager;
        this.component = component;
    }

    @Override
    public void run()
    {
        PluginServiceHost.ServiceRecord r = manager.serviceRecords.get(component);
        if (r != null)
        {
            // Cleared even when binds remain, so the final unbind can stop the service later.
            r.started = false;
            if (r.bindCount <= 0)
            {
                manager.serviceRecords.remove(component);
                r.service.onDestroy();
            }
        }
    }

}
