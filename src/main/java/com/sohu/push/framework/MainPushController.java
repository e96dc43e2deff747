/*
 * Turns each controller call into an intent action sent to PushService through startService, with
 * any bundle copied in as extras. Every call first runs isPushDisabled. That check aligns the
 * third-party receiver, service and SDK handler components with whether the OS has a third-party
 * plugin, then reports whether PushService itself is disabled. startWork re-enables a disabled
 * PushService before sending; stopWork and config send nothing while it is disabled.
 */
package com.sohu.push.framework;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sohu.news.mp.sp.ThirdPartyReceiver;
import com.sohu.news.mp.sp.ThirdPartyService;
import com.sohu.push.service.PushService;
import com.sohu.push.utils.ThridPartUtils;
import com.xiaomi.mipush.sdk.PushMessageHandler;

import java.util.List;

/**
 * 控制
 *
 */
public class MainPushController implements PushController {

    private Context context;

    /**
     * Set once in the constructor; when false, isPushDisabled never changes any third-party
     * component state.
     */
    private boolean hasThirdPartyReceiver;

    MainPushController(Context context) {
        this.context = context;
        Intent intent = new Intent(context, ThirdPartyReceiver.class);
        List<ResolveInfo> receivers = context.getPackageManager()
                .queryBroadcastReceivers(intent, 0);
        hasThirdPartyReceiver = receivers != null && !receivers.isEmpty();
    }

    /**
     * Not a pure query: it may enable or disable three components before reading PushService's own
     * state.
     */
    private boolean isPushDisabled() {
        PackageManager pm = context.getPackageManager();
        if (hasThirdPartyReceiver) {
            // Target is disabled when no third-party plugin name was detected (null or empty),
            // enabled otherwise.
            int sate = TextUtils.isEmpty(ThridPartUtils
                    .getThridPartPlugigNameOfCurrentOS()) ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
            // 保包内receiver状态和插件状态一致
            ComponentName cn = new ComponentName(context,
                    ThirdPartyReceiver.class);
            int curstate = pm.getComponentEnabledSetting(cn);
            // Only the receiver's current state is compared; on a mismatch the service and the SDK
            // handler are set to the same target along with it.
            if (curstate != sate) {
                pm.setComponentEnabledSetting(cn, sate,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(new ComponentName(context,
                        ThirdPartyService.class), sate,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(new ComponentName(context,
                        PushMessageHandler.class), sate,
                        PackageManager.DONT_KILL_APP);
                Log.i("SOHUPUSH",
                        "change thirdpart push state: " + sate);
            }
        }
        int state = pm.getComponentEnabledSetting(new ComponentName(context,
                PushService.class));
        // A user-disabled state also counts as disabled; default and enabled both count as usable.
        return state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
    }

    @Override
    public void stopWork() {
        this.stopWork(null);
    }

    @Override
    public void startWork(Bundle value) {
        // A disabled component cannot be started, so PushService is enabled first, without killing
        // the app.
        if (isPushDisabled()) {
            ComponentName com = new ComponentName(context, PushService.class);
            context.getPackageManager().setComponentEnabledSetting(com,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }
        Intent intent = new Intent(context, PushService.class);
        intent.setAction("com.sohu.push.action.SERVICE_START");
        if (value != null)
            intent.putExtras(value);
        context.startService(intent);
        Log.d("SOHUPUSH", "startWork with bundle:" + value);
    }

    @Override
    public void stopWork(Bundle value) {
        // When the service is already disabled the stop request is not sent at all.
        if (!isPushDisabled()) {
            Intent intent = new Intent(context, PushService.class);
            if (value != null)
                intent.putExtras(value);
            intent.setAction("com.sohu.push.action.SERVICE_STOP");
            context.startService(intent);
            Log.d("SOHUPUSH", "stopWork");

        }
    }

    @Override
    public void config(Bundle value) {
        // Unlike startWork, config never re-enables a disabled service; the request is simply
        // dropped.
        if (!isPushDisabled()) {
            Intent intent = new Intent(context, PushService.class);
            intent.setAction("com.sohu.push.action.SERVICE_CONF");
            intent.putExtras(value);
            context.startService(intent);
            Log.d("SOHUPUSH", "config:" + value);
        }
    }

}
