/*
 * Singleton connection that binds PreParseService in this app's package and exposes it through
 * static helpers. bindLiveService and unbindLiveService use the QianFanContext instance and keep
 * the bound flag. The connection callbacks set or clear liveService, so getService returns null
 * until the connection is made and again after it drops.
 */
package com.sohu.qianfan.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sohu.qianfan.base.QianFanContext;

/**
 * 连接{@link PreParseService}
 */
public class LiveServiceConnection implements ServiceConnection {

    private static final LiveServiceConnection INSTANCE = new LiveServiceConnection();

    LiveAidlInterface liveService;
    boolean bound;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.liveService = LiveAidlInterface.LiveAidlStub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.liveService = null;
    }

    private boolean doBind(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), PreParseService.class.getName());
        // bound records only whether bindService accepted the request; liveService stays null
        // until onServiceConnected runs.
        bound = context.bindService(intent, INSTANCE, Context.BIND_AUTO_CREATE);
        return bound;
    }

    private void doUnbind(Context context) {
        context.unbindService(INSTANCE);
        bound = false;
    }

    public static void bindLiveService() {
        if (!INSTANCE.isBound()) {
            INSTANCE.doBind(QianFanContext.getInstance());
        }
    }

    public boolean isBound() {
        return bound;
    }

    public static LiveAidlInterface getService() {
        return INSTANCE.liveService;
    }

    public static void unbindLiveService() {
        if (INSTANCE.isBound()) {
            INSTANCE.doUnbind(QianFanContext.getInstance());
        }
    }
}
