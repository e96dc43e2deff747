/*
 * Handler on the plugin handler thread that turns delayed check messages (what 1) into immediate
 * update checks; obj carries the plugin name, or null for all plugins.
 */
package com.sohu.android.plugin.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class UpgradeHandler extends Handler {

    final PluginUpgradeManager manager;

    UpgradeHandler(PluginUpgradeManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (msg.obj != null) {
                    manager.checkPluginUpdateNow((String) msg.obj);
                } else {
                    manager.checkPluginUpdateNow(null);
                }
                break;
        }
    }
}
