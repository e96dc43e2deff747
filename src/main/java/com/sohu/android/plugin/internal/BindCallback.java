/*
 * Finishes a plugin bind: runs the service's bind or rebind hook as the record requires, stores
 * the record on the requesting binder and reports the binder to the client callback.
 */
package com.sohu.android.plugin.internal;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.sohu.android.plugin.crash.CrashReporter;

class BindCallback
  implements PluginServiceHost.ResultCallback
{
  final ServiceBinder serviceBinder;
  final PluginServiceBinderCallback callback;

  BindCallback(ServiceBinder serviceBinder, PluginServiceBinderCallback callback)
  {
    this.serviceBinder = serviceBinder;
    this.callback = callback;
  }

  @Override
  public void onResult(Intent intent, PluginServiceHost.ServiceRecord serviceRecord)
  {
    IBinder binder = null;
    if (serviceRecord != null) {
      // A first bind asks the service for a binder, and later binds reuse the cached one. onRebind
      // runs only when the count had dropped to zero.
      if (serviceRecord.binder == null) {
        serviceRecord.binder = serviceRecord.service.onBind(intent);
        serviceRecord.bindCount = 1;
      } else if (serviceRecord.bindCount == 0) {
        serviceRecord.service.onRebind(intent);
        serviceRecord.bindCount += 1;
      }
      // Kept so ServiceBinder.unbind can lower this record's count.
      this.serviceBinder.record = serviceRecord;
      binder = serviceRecord.binder;
    }
    try {
      this.callback.onConnected(intent.getComponent(), binder);
    } catch (RemoteException e) {
      CrashReporter.saveError(e);
    }
  }
}
