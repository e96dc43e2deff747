/*
 * Success callback for fetchPluginUpdateInfo. It stores each returned update info on that plugin's
 * loader, then posts an UpdateInfoLoadedTask so the original listener receives the whole array on
 * the UI thread. No downloads are queued on this path.
 */
package com.sohu.android.plugin.internal;

import com.sohu.android.plugin.internal.SHPluginMananger.LoadPluginInfoListener;
import com.sohu.android.plugin.network.BaseHttpClient.HttpSuccessCallBack;
import com.sohu.android.plugin.network.PluginHttpClient.PluginUpdateInfo;

import java.net.URL;

class UpdateInfoResponseCallback implements HttpSuccessCallBack<PluginUpdateInfo[]> {
    final LoadPluginInfoListener listener;
    final PluginUpgradeManager manager;

    UpdateInfoResponseCallback(PluginUpgradeManager manager, LoadPluginInfoListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onResponse(URL requestUrl, PluginUpdateInfo[] result) {
        handleUpdateInfo(requestUrl, result);
    }

    public void handleUpdateInfo(URL requestUrl, PluginUpdateInfo[] infos) {
        for (PluginUpdateInfo updateInfo : infos) {
            // Loaders are updated before the task is posted, so the listener can already read the
            // new info from them.
            manager.pluginManager.loadPlugin(updateInfo.pluginName).setPluginUpdateInfo(updateInfo);
        }
        UpdateInfoLoadedTask r = new UpdateInfoLoadedTask(this, infos);
        PluginHandlerThread.runInUIThread(r);
    }
}
