/*
 * HTTP error callback for update-info fetches: any request exception marks every plugin in the
 * requested collection with state 3, the same code used when no network is available.
 */
package com.sohu.android.plugin.internal;

import com.sohu.android.plugin.network.BaseHttpClient.HttpErrorCallBack;

import java.net.URL;
import java.util.Collection;

class UpdateErrorCallback implements HttpErrorCallBack {
    final PluginUpgradeManager manager;
    final Collection pluginNames;

    UpdateErrorCallback(PluginUpgradeManager manager, Collection pluginNames) {
        this.manager = manager;
        this.pluginNames = pluginNames;
    }

    @Override
    public void onException(URL requestUrl, Exception e) {
        manager.notifyPluginsState(pluginNames, 3);
    }
}
