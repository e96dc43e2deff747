/*
 * Serves one proxy bind. A client's bind call loads the plugin and completes through BindCallback;
 * unbind lowers the shared count and queues an idle stop when nothing holds the service.
 */
package com.sohu.android.plugin.internal;

import android.content.Intent;
import android.os.RemoteException;

import com.sohu.android.plugin.crash.CrashReporter;

class ServiceBinder extends PluginServiceBinder.PluginServiceBinderStub
{
  PluginServiceHost.ServiceRecord record;
  final PluginServiceHost manager;
  final Intent serviceIntent;

  ServiceBinder(PluginServiceHost host, Intent serviceIntent)
  {
    this.manager = host;
    this.serviceIntent = serviceIntent;
  }

  @Override
  public void bind(Intent intent, PluginServiceBinderCallback callback)
    throws RemoteException
  {
    // Dispatches with the intent the proxy received in onBind, whose extras loadPluginAndDispatch
    // reads to pick the plugin.
    this.manager.loadPluginAndDispatch(this.serviceIntent, new BindCallback(this, callback));
  }

  @Override
  public void unbind(Intent pluginIntent) throws RemoteException
  {
    try
    {
      // An unbind before any bind completed finds no record and does nothing.
      if (this.record == null) {
        return;
      }

      this.record.bindCount -= 1;
      // For example, a count of 1 drops to 0 and onUnbind runs, and a service not marked started
      // is queued for idle stop. Negative counts are reset to 0.
      if (this.record.bindCount <= 0) {
        this.record.bindCount = 0;
        this.record.service.onUnbind(pluginIntent);
        if (!this.record.started) {
          this.manager.stopServiceIfIdle(pluginIntent.getComponent());
        }
      }
    } catch (Exception e) {
      CrashReporter.saveError(e);
    }
  }
}
