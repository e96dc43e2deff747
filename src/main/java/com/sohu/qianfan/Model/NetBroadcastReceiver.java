/*
 * Listens for system broadcasts, ignores all but connectivity changes, reads the active network
 * from ConnectivityManager and posts the outcome on the default EventBus, so subscribers learn of
 * each change without registering a receiver of their own.
 */
package com.sohu.qianfan.Model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络变化广播：每次连接变化都把当前网络状态作为 NetworkEvent 发到 EventBus。
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both end up as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        // info is read only when connected is true, which already proves it non-null.
        EventBus.getDefault().post(new NetworkEvent(connected, connected ? info.getType() : -1));
    }

    /**
     * netType is the ConnectivityManager type of the active network, -1 when there is none.
     */
    public static class NetworkEvent {
        public final boolean connected;
        public final int netType;

        public NetworkEvent(boolean connected, int netType) {
            this.connected = connected;
            this.netType = netType;
        }
    }
}
