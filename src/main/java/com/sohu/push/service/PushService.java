/*
 * Relay service: for each intent it loads and initialises the push plugin, then starts a copy of
 * the intent, with action and extras intact, aimed at the class named by
 * PushConstants.PUSH_SERVICE_NAME. Any Throwable is caught and saved through CrashReporter.
 */
package com.sohu.push.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.sohu.android.plugin.crash.CrashReporter;
import com.sohu.android.plugin.internal.SHPluginMananger;
import com.sohu.push.constants.PushConstants;

public class PushService extends IntentService {

    public PushService() {
        super("OldPushService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // 加载推送插件后把intent转交给插件内的服务
            SHPluginMananger.sharedInstance(this).loadPlugin(
                    "com.sohu.pushsdk").init();
            Intent it = new Intent(intent);
            it.setClassName(this, PushConstants.PUSH_SERVICE_NAME);
            this.startService(it);
        } catch (Throwable e) {
            CrashReporter.saveError(e);
        }

    }
}
