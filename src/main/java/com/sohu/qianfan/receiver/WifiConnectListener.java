/*
 * Samples Wi-Fi through the monitor only when the new network type is Wi-Fi; other types are
 * ignored.
 */
package com.sohu.qianfan.receiver;

import android.net.ConnectivityManager;

import app.netmonitor.WifiMonitor;

class WifiConnectListener implements NetworkChangeListener{

    @Override
    public void onNetworkChanged(int networkType) {
        if (networkType == ConnectivityManager.TYPE_WIFI) {
            WifiMonitor.getInstance().sampleWifi();
        }
    }
}
