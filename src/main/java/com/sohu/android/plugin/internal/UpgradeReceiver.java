/*
 * Turns the broadcasts registered by PluginUpgradeManager into manager calls or loader state
 * codes. The plugin name is read from the scheme-specific part of the intent's data URI, so every
 * intent must carry data. The loader is looked up before the action is known, even for actions
 * that ignore it.
 */
package com.sohu.android.plugin.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collection;

class UpgradeReceiver extends BroadcastReceiver {
    final PluginUpgradeManager manager;

    UpgradeReceiver(PluginUpgradeManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction().toString();
        String pluginName = intent.getData().getSchemeSpecificPart();
        SHPluginLoader loader = SHPluginMananger.sharedInstance(context)
                .loadPlugin(pluginName);
        if ("com.sohu.plugin.action.DOWNLOAD_FAILED".equals(action)) {
            // A failed download is reported first. Every name in the plugin's recorded dependents
            // list then gets state 5, preceded by state 10 when the out-of-space extra is set.
            manager.reportUpdateFailed(pluginName);
            Collection<String> dependents = manager.taskHelper
                    .getDependentPlugins(pluginName);
            if (intent.getBooleanExtra("extra_download_out_of_space", false)) {
                manager.notifyPluginsState(dependents, 10);
            }
            manager.notifyPluginsState(dependents, 5);
        } else if ("com.sohu.plugin.action.DOWNLOAD_SUCCESS".equals(action)) {
            // Installation is posted to the plugin handler thread instead of running inside
            // onReceive.
            PluginHandlerThread.defaultHandler().post(new DownloadSuccessTask(this, pluginName));
        } else if ("com.sohu.plugin.action.DOWNLOAD_CLICK".equals(action)) {
            //ignore
        } else if ("com.sohu.plugin.action.DOWNLOAD_PROGRESS".equals(action)) {
            // Missing total or progress extras default to 0.
            loader.onProgress(intent
                            .getLongExtra("extra_download_total", 0),
                    intent.getLongExtra("extra_download_progress", 0));
        } else if ("com.sohu.plugin.action.DOWNLOAD_START".equals(action)) {
            //ignored.
        } else if ("android.intent.action.DATE_CHANGED".equals(action)) {
            // A date change starts an immediate check of all plugins.
            manager.checkAllPluginUpdates();
        } else if ("com.sohu.plugin.action.DOWNLOAD_MOBILE".equals(action)) {
            // A download needing mobile data is reported to that plugin's loader as state 11.
            loader.notifyUpdateStateChanged(11);
        }
    }

}
