/*
 * Sorts the device's network into NONE when there is no connectivity service, no active network or
 * no connection, WIFI for a connected Wi-Fi network, and CELLULAR for any other connected type.
 */
package com.valsaro.qfsdkbase.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the active network from the system's ConnectivityManager.
 */
public class NetUtils {

    public static NetType getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.WIFI : NetType.CELLULAR;
    }
}
