/*
 * Keeps a push connection alive in a background service and ties it to network state.
 * onStartCommand creates the PushClient on the first start and asks it to connect on every start.
 * A receiver registered in onCreate drops the client when the network goes away, and recreates,
 * enables and connects it when a network is back. Both paths share the pushClient field, which is
 * set to null whenever the client is disabled, so each path rebuilds it on demand. Static helpers
 * start, stop and restart the service from any Context.
 */
package com.sohu.qianfan.push;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.sohu.qianfan.base.util.NetStatusUtil;

import app.util2.DeviceUtils;

public class PushService extends Service {

    private PushClient pushClient;
    private ConnectivityReceiver connectivityReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // The receiver is registered once per service instance here and unregistered in onDestroy,
        // so the two calls must stay paired.
        registerNetworkReceiver();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (pushClient == null) {
            pushClient = new PushClient(this);
        }
        // connect() runs on every start request, not only the first, so repeated startService
        // calls retrigger a connection attempt on the existing client.
        pushClient.connect();
        // START_STICKY asks the system to recreate the service after it is killed. That runs this
        // method again with a null intent, and the client reconnects.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (pushClient != null) {
            pushClient.setEnabled(false);
            pushClient = null;
        }
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        super.onDestroy();
    }

    /**
     * Synchronized on the class, so two concurrent callers cannot both pass the running check and
     * each send a start request.
     */
    public synchronized static void startPushService(Context context) {
        if ( !DeviceUtils.isServiceRunning(context, PushService.class.getName())) {
            Intent serviceIntent = new Intent(context, PushService.class);
            context.startService(serviceIntent);
        }
    }

    public static void stopPushService(Context context) {
        Intent serviceIntent = new Intent(context, PushService.class);
        context.stopService(serviceIntent);
    }

    public static void restartPushService(Context context) {
        // Only a service that is already running is restarted; when it is stopped this method does
        // nothing.
        boolean running = DeviceUtils.isServiceRunning(context, PushService.class.getName());
        if (running) {
            stopPushService(context);
            startPushService(context);
        }
    }

    /**
     * 网络状态变化
     */
    private void registerNetworkReceiver() {
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, filter);
    }

    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Only connectivity broadcasts act here. Wifi STATE_CHANGE broadcasts also arrive
            // through the filter but fall past this check.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetStatusUtil.NetType type = NetStatusUtil.getNetType(PushService.this);
                if (type == NetStatusUtil.NetType.NONE) {// Network Disconnect
                    if (pushClient != null) {
                        pushClient.setEnabled(false);
                        pushClient = null;
                    }
                } else if (type == NetStatusUtil.NetType.CELLULAR) {
                    if (pushClient == null) {
                        pushClient = new PushClient(PushService.this);
                    }
                    pushClient.setEnabled(true);
                    pushClient.connect();
                } else {
                    if (pushClient == null) {
                        pushClient = new PushClient(PushService.this);
                    }
                    pushClient.setEnabled(true);
                    pushClient.connect();
                }
            }
        }
    }
}
