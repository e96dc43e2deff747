/*
 * Success callback for checkPluginUpdateInternal: it passes the response to collectUpdates, which
 * queues the downloads, then reports a state to the requested plugins.
 */
package com.sohu.android.plugin.internal;

import android.text.TextUtils;
import android.util.Log;

import com.sohu.android.plugin.network.BaseHttpClient.HttpSuccessCallBack;
import com.sohu.android.plugin.network.PluginHttpClient.PluginUpdateInfo;

import java.net.URL;
import java.util.Collection;
import java.util.List;

class UpdateResponseCallback implements HttpSuccessCallBack<PluginUpdateInfo[]> {
    final PluginUpgradeManager manager;
    final boolean usingMobile;
    final String pluginName;
    final Collection pluginNames;

    UpdateResponseCallback(PluginUpgradeManager manager, boolean usingMobile, String pluginName, Collection pluginNames) {
        this.manager = manager;
        this.usingMobile = usingMobile;
        this.pluginName = pluginName;
        this.pluginNames = pluginNames;
    }

    @Override
    public void onResponse(URL requestUrl, PluginUpdateInfo[] result) {
        applyUpdateResponse(requestUrl, result);
    }

    public void applyUpdateResponse(URL url, PluginUpdateInfo[] infos) {
        try {
            final List<String> updates = manager.collectUpdates(infos,
                    false, usingMobile);
            // State 2 is sent to the queued names only when a single plugin was requested and it
            // was queued. An all-plugin check (empty name) always ends with state 8 for every
            // requested plugin, even if some were queued.
            if (!TextUtils.isEmpty(pluginName) && updates.contains(pluginName)) {
                manager.notifyPluginsState(updates, 2);
            } else {
                manager.notifyPluginsState(pluginNames, 8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SHPlugin", "update error");
            // On failure the next check is moved to 12 hours (43200000 ms) from now, and all
            // requested plugins get state 3.
            manager.scheduleCheck(43200000L, pluginName);
            manager.notifyPluginsState(pluginNames, 3);
        }
    }
}
