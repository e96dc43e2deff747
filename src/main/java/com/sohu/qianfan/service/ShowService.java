/*
 * Keeps a sticky service that listens for the logout broadcast and binds the live service while it
 * exists. onCreate registers ShowServiceReceiver and calls bindLiveService, and onDestroy
 * unregisters the receiver. The start and stop helpers drive it through startService and
 * stopService. startForegroundIfSupported promotes it with an empty notification and, on API 18
 * and up, also starts ShowInnerService under the same notification id.
 */
package com.sohu.qianfan.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.sohu.qianfan.aidl.LiveServiceConnection;

public class ShowService extends Service {

    private static final int NOTIFICATION_ID = 1001;

    private String[] blockedModels = new String[]{"H60-L02"};

    //动态注册相关参数
    private BroadcastReceiver logoutReceiver = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerLogoutReceiver();
        LiveServiceConnection.bindLiveService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and so repeats the registration and binding.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterLogoutReceiver();
    }

    public static void start(Context context) {
        Intent service = new Intent(context, ShowService.class);
        context.startService(service);
    }

    public static void stop(Context context) {
        Intent service = new Intent(context, ShowService.class);
        context.stopService(service);
    }

    private void startForegroundIfSupported() {
        //列表中的机型不进入前台；API 18 及以上还会启动 ShowInnerService
        for (String model : blockedModels) {
            if (TextUtils.equals(model, android.os.Build.MODEL)) {
                return;
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(NOTIFICATION_ID, new Notification());
        } else {
            Notification icon = new Notification();
            startForeground(NOTIFICATION_ID, icon);
            startService(new Intent(this, ShowInnerService.class));
        }
    }

    private void registerLogoutReceiver() {
        logoutReceiver = new ShowServiceReceiver(this);
        registerReceiver(logoutReceiver, new IntentFilter("com.sohu.qianfan.receiver.ACTION_LOGOUT"));
    }

    private void unregisterLogoutReceiver() {
        // The null check covers a destroy that comes without a registered receiver.
        if (logoutReceiver != null) {
            unregisterReceiver(logoutReceiver);
        }
    }

    public static class ShowInnerService extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Goes foreground with the same NOTIFICATION_ID as ShowService, then
            // stopForeground(true) removes its notification, and the service stops itself right
            // away.
            startForeground(NOTIFICATION_ID, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
