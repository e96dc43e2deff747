/*
 * Runnable run after a plugin's download succeeds: it installs the plugin through the upgrade
 * manager, then clears the dependents list recorded for that plugin.
 */
package com.sohu.android.plugin.internal;

class DownloadSuccessTask implements Runnable {
    final String pluginName;
    final UpgradeReceiver receiver;

    DownloadSuccessTask(UpgradeReceiver receiver, String pluginName) {
        this.receiver = receiver;
        this.pluginName = pluginName;
    }

    @Override
    public void run() {
        receiver.manager.installPlugin(pluginName);
        receiver.manager.resetUpdateTask(pluginName);
    }
}
