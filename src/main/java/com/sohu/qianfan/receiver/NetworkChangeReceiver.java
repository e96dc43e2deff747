/*
 * Reacts to connectivity-change broadcasts by reading the active network's type and passing that
 * int to each listener in the list through setMode. The constructor fills the list with one
 * SwipeModeSetter. Any other action, a missing ConnectivityManager or no active network ends
 * handling without notifying anyone.
 */
package com.sohu.qianfan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import swipe.mode.SwipeModeSetter;
import swipe.mode.SwipeModeTarget;

import java.util.ArrayList;

/**
 * 监听网络变化的广播接收者
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public ArrayList<SwipeModeTarget> listeners;

    public NetworkChangeReceiver() {
        listeners = new ArrayList<>();
        listeners.add(new SwipeModeSetter());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }
        // With no connected network this returns null, so a disconnect never reaches the
        // listeners.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            return;
        }
        int netType = info.getType();
        for (SwipeModeTarget listener : listeners) {
            listener.setMode(netType);
        }
    }
}
