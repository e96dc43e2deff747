// Stand-in for the push SDK's service (the push plug-in the app loads; no registry serves it and its push server can't be had): it takes the start, stop and config intents PushService hands on and ends, so no push message ever arrives.
package com.sohu.news.mp.sp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SohuNewsService extends Service {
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
