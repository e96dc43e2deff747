// Stand-in for the push SDK's service for phone makers' push channels (no registry serves the SDK): it exists so the app can switch it on or off, and it ends at once.
package com.sohu.news.mp.sp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ThirdPartyService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
