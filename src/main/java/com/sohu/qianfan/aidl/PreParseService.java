/*
 * Bound service whose onBind hands every client the same PreParseBinder, which forwards calls to
 * the parse manager; binding and unbinding are only logged.
 */
package com.sohu.qianfan.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sohu.qianfan.utils.AppLogger;

public class PreParseService extends Service {
    private final String TAG = "PreParseService";

    private final LiveAidlInterface.LiveAidlStub binder = new PreParseBinder(this);

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLogger.e(TAG, "onBind");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AppLogger.e(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

}
