/*
 * Bridges plugin initialization to a host callback: once the plugin is ready, it resolves the
 * target service, gets or creates its record, and passes the intent and record on.
 */
package com.sohu.android.plugin.internal;

import android.content.Intent;

import com.sohu.android.plugin.crash.CrashReporter;
import com.sohu.android.plugin.exception.STeamerException;

class PluginInitCallback
  implements SHPluginLoader.OnPluginInitCallback
{
  final PluginServiceHost manager;
  final Intent pluginIntent;
  final Intent originalIntent;
  final PluginServiceHost.ResultCallback callback;

  PluginInitCallback(PluginServiceHost host, Intent pluginIntent, Intent originalIntent, PluginServiceHost.ResultCallback callback)
  {
    this.manager = host;
    this.pluginIntent = pluginIntent;
    this.originalIntent = originalIntent;
    this.callback = callback;
  }

  @Override
  public void onPluginInited(SHPluginLoader loader, boolean inited)
  {
    PluginServiceHost.ServiceRecord record = null;
    Intent intent = this.pluginIntent;
    if (inited) {
      // Without an explicit plugin intent, a copy of the original with its component cleared is
      // passed to the loader. A record is made below only if the loader set a component on it.
      if (intent == null) {
        intent = new Intent(this.originalIntent);
        intent.setComponent(null);
        loader.getPluginServiceInfo(intent);
      }
      if (intent.getComponent() != null) {
        // Lets extras holding plugin classes be unparcelled with the plugin's class loader.
        intent.setExtrasClassLoader(loader.getClassLoader());
        try {
          record = this.manager.obtainServiceRecord(intent);
        } catch (STeamerException e) {
          CrashReporter.saveError(e);
        } catch (RuntimeException e) {
          throw e;
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
    }
    // Runs even when initialization failed or no service resolved, with a null record.
    this.callback.onResult(intent, record);
  }
}
