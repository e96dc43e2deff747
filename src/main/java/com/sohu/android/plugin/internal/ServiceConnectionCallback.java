/*
 * Receives the plugin's bind result for one wrapped client connection.
 */
package com.sohu.android.plugin.internal;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.RemoteException;

class ServiceConnectionCallback extends PluginServiceBinderCallback.PluginServiceBinderCallbackStub
{
  final PluginServiceHost.ServiceConnectionWrapper wrapper;

  ServiceConnectionCallback(PluginServiceHost.ServiceConnectionWrapper wrapper)
  {
    this.wrapper = wrapper;
  }

  @Override
  public void onConnected(ComponentName name, IBinder binder) throws RemoteException {
    // A binder reaches the client under the plugin's component name. A null binder, as
    // BindCallback sends when no record was obtained, unbinds the client instead.
    if (binder != null)
      this.wrapper.connection.onServiceConnected(this.wrapper.pluginIntent.getComponent(), binder);
    else
      this.wrapper.host.unbindPluginService(this.wrapper.connection);
  }
}
