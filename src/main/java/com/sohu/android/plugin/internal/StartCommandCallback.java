/*
 * Handles a start request once the plugin is ready, marking the record started and storing the
 * service's result in the host's holder.
 */
package com.sohu.android.plugin.internal;

import android.content.Intent;

class StartCommandCallback
  implements PluginServiceHost.ResultCallback
{
  final PluginServiceHost manager;
  final PluginServiceHost.ResultHolder<Integer> result;
  final int flags;
  final int startId;

  StartCommandCallback(PluginServiceHost host, PluginServiceHost.ResultHolder<Integer> result, int flags, int startId)
  {
    this.manager = host;
    this.result = result;
    this.flags = flags;
    this.startId = startId;
  }

  @Override
  public void onResult(Intent intent, PluginServiceHost.ServiceRecord record)
  {
    if (record != null) {
      record.started = true;
      this.result.value = Integer.valueOf(record.service.onStartCommand(intent, this.flags, this.startId));
    }
    else {
      // With no record the start is dropped, and the idle-stop check runs for the intent's
      // component.
      this.manager.stopServiceIfIdle(intent.getComponent());
    }
  }
}
