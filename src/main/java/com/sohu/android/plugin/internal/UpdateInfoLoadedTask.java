/*
 * Runnable posted to the UI thread that passes the fetched update-info array to the listener held
 * by the response callback that created it.
 */
package com.sohu.android.plugin.internal;

import com.sohu.android.plugin.network.PluginHttpClient.PluginUpdateInfo;

class UpdateInfoLoadedTask implements Runnable {
    final PluginUpdateInfo[] infos;
    final UpdateInfoResponseCallback callback;

    UpdateInfoLoadedTask(UpdateInfoResponseCallback callback, PluginUpdateInfo[] infos) {
        this.callback = callback;
        this.infos = infos;
    }

    @Override
    public void run() {
        callback.listener.onPluginInfoLoaded(infos);
    }
}
