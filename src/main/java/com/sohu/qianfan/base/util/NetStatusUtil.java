package com.sohu.qianfan.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.runtime.DeviceInfo;

/**
 * The device's active network: its kind, and its name for requests and statistics.
 */
public class NetStatusUtil {

    public enum NetType {
        NONE, WIFI, CELLULAR
    }

    public static NetType getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.WIFI : NetType.CELLULAR;
    }

    /**
     * "none", "wifi", "2g", "3g", "4g" or "mobile", as DeviceInfo names it.
     */
    public static String getNetworkType(Context context) {
        return DeviceInfo.getInstance().getNetworkType();
    }
}
