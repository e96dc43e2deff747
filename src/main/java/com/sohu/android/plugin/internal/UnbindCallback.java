/*
 * Passes an unbind to the resolved plugin service and stores its answer in the holder that
 * onUnbind returns; without a record the holder keeps false.
 */
package com.sohu.android.plugin.internal;

import android.content.Intent;

class UnbindCallback
  implements PluginServiceHost.ResultCallback
{
  final PluginServiceHost manager;
  final PluginServiceHost.ResultHolder<Boolean> result;

  UnbindCallback(PluginServiceHost host, PluginServiceHost.ResultHolder<Boolean> result)
  {
    this.manager = host;
    this.result = result;
  }

  @Override
  public void onResult(Intent intent, PluginServiceHost.ServiceRecord record)
  {
    if (record != null)
      this.result.value = Boolean.valueOf(record.service.onUnbind(intent));
  }
}
