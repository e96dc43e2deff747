/*
 * An error callback for an update-check request that reschedules the check for one plug-in and
 * reports failure for a group.
 */
package com.sohu.android.plugin.internal;

import com.sohu.android.plugin.network.BaseHttpClient.HttpErrorCallBack;

import java.net.URL;
import java.util.Collection;

/**
 * A failed update check: checks again in 12 hours and reports the check failed (state 3).
 */
class BlurHelper implements HttpErrorCallBack {
    final PluginUpgradeManager manager;
    final String pluginName;
    final Collection<String> pluginNames;

    BlurHelper(PluginUpgradeManager manager, String pluginName, Collection<String> pluginNames) {
        this.manager = manager;
        this.pluginName = pluginName;
        this.pluginNames = pluginNames;
    }

    @Override
    public void onException(URL requestUrl, Exception e) {
        // The URL and exception go unused; the retry covers only pluginName, while state 3 goes to
        // every name in pluginNames.
        manager.scheduleCheck(43200000L, pluginName);
        manager.notifyPluginsState(pluginNames, 3);
    }
}
