/*
 * Registers one connectivity receiver on the application context and caches the network type it
 * last saw. On each broadcast it reads the type again and, only when it changed, passes the new
 * and old values to every listener registered at that moment. The listener list has its own lock
 * and is copied before dispatch.
 */
package com.sohu.android.plugin.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.sohu.android.plugin.helper.PluginHostHelper;
import com.sohu.android.plugin.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the network and tells its listeners each change of type (NetWorkUtils' values).
 */
public class NetworkMonitor {

    public interface NetworkListener {
        void onNetChanged(int current, int before);
    }

    private static NetworkMonitor instance;
    private final Context context;
    private final List<NetworkListener> listeners = new ArrayList<>();
    private int netType;

    private NetworkMonitor(Context context) {
        this.context = PluginHostHelper.getApplicationContext(context);
        this.netType = currentType();
        // Registered when the singleton is built; without a handler, onReceive and so onChanged
        // run on the main thread.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onChanged();
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // From API 33 a runtime receiver must state whether it is exported; the system
        // connectivity broadcast still reaches a not-exported one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(receiver, filter);
        }
    }

    public static synchronized NetworkMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkMonitor(context);
        }
        return instance;
    }

    /**
     * Only creates the monitor, so the receiver and cached type exist before any listener asks.
     */
    public static void init(Context context) {
        getInstance(context);
    }

    public void addListener(NetworkListener listener) {
        synchronized (listeners) {
            // Adding the same listener twice has no effect.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(NetworkListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public int getNetType() {
        return netType;
    }

    private int currentType() {
        return NetWorkUtils.getNetWorkType((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    void onChanged() {
        int before = netType;
        int current = currentType();
        // Broadcasts that leave the type unchanged, such as repeats for one change, are dropped,
        // so listeners see each change once.
        if (current == before) {
            return;
        }
        netType = current;
        List<NetworkListener> copy;
        synchronized (listeners) {
            // Dispatch runs on a copy outside the lock, so a listener may add or remove listeners
            // while being called.
            copy = new ArrayList<>(listeners);
        }
        for (NetworkListener listener : copy) {
            listener.onNetChanged(current, before);
        }
    }
}
