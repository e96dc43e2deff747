/*
 * Passes a rebind to the resolved plugin service; when the plugin supplied no record, the rebind
 * is dropped.
 */
package com.sohu.android.plugin.internal;

import android.content.Intent;

class RebindCallback
  implements PluginServiceHost.ResultCallback
{
  final PluginServiceHost manager;

  RebindCallback(PluginServiceHost host)
  {
    this.manager = host;
  }

  @Override
  public void onResult(Intent intent, PluginServiceHost.ServiceRecord record)
  {
    if (record != null)
      record.service.onRebind(intent);
  }
}
