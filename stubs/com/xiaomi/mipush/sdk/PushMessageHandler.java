// Stand-in for the Xiaomi push SDK, which no registry serves: the handler service exists so the app can switch it on or off, but no push message ever arrives.
package com.xiaomi.mipush.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushMessageHandler extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
