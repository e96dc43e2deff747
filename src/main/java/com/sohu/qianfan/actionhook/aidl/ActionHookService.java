/*
 * Lets other processes read and switch ExposureTracker's static enabled flag and read its tracking
 * id. Every binding gets the same stub, and each call goes straight to ExposureTracker.
 */
package com.sohu.qianfan.actionhook.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.sohu.qianfan.actionhook.ExposureTracker;

public class ActionHookService extends Service {

    private final ActionHookAidl.ActionHookStub binder = new ActionHookAidl.ActionHookStub() {
        @Override
        public void setEnabled(boolean enabled) throws RemoteException {
            // This is a static field, so the change applies to every user of ExposureTracker in
            // this process.
            ExposureTracker.enabled = enabled;
        }

        @Override
        public boolean isEnabled() throws RemoteException {
            return ExposureTracker.enabled;
        }

        @Override
        public String getTrackingId() throws RemoteException {
            return ExposureTracker.getTrackingId();
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
