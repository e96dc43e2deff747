/*
 * Runnable posted to the UI thread when no network is available, so the waiting listener still
 * gets its callback, with a null update-info array.
 */
package com.sohu.android.plugin.internal;

import com.sohu.android.plugin.internal.SHPluginMananger.LoadPluginInfoListener;

class PluginInfoLoadedTask implements Runnable {
    final LoadPluginInfoListener listener;
    final PluginUpgradeManager manager;

    PluginInfoLoadedTask(PluginUpgradeManager manager, LoadPluginInfoListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onPluginInfoLoaded(null);
    }
}
