/*
 * Static entry points into the push feature. sendAction starts PushService with an explicit intent
 * that carries the action and optional extras. config, startWork and stopWork forward to the
 * controller from PushControllerHolder.getInstance(context). The one-argument startWork passes a
 * null bundle.
 */
package com.sohu.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sohu.push.framework.PushControllerHolder;
import com.sohu.push.service.PushService;

public class SohuPushInterface {

    public static void sendAction(Context context, String action, Bundle extras) {
        // Explicit component intent, so only PushService receives it; the action string tells the
        // service what to do.
        Intent songIntent = new Intent(context, PushService.class);
        songIntent.setAction(action);
        // Extras are optional; a null bundle sends only the action.
        if (extras != null) {
            songIntent.putExtras(extras);
        }
        context.startService(songIntent);
        Log.d("SOHUPUSH", "sendAction: " + action + " with bundle:" + extras);
    }


    /**
     * 已废弃，始终返回false
     *
     * @param context
     * @return false
     */
    @Deprecated
    public static boolean isEnable(Context context) {
        return false;
    }

    /**
     * 已废弃，不做任何操作
     *
     * @param context
     * @param isEnable
     */
    @Deprecated
    public static void setDebugEnable(Context context, boolean isEnable) {
    }


    /**
     * 设置当前Push配置
     *
     * @param context
     * @param bundle
     */
    public static void config(Context context, Bundle bundle) {
        // Each call looks the controller up again from the holder, so every method here reaches
        // whatever controller the holder returns at that moment.
        PushControllerHolder.getInstance(context).getController().config(bundle);
    }

    /**
     * 开始Push功能
     *
     * @param context
     */
    public static void startWork(Context context) {
        startWork(context, null);
    }

    /**
     * 开始Push功能
     *
     * @param context
     * @param bundle
     */
    public static void startWork(Context context, Bundle bundle) {
        PushControllerHolder.getInstance(context).getController().startWork(bundle);
    }

    /**
     * 停止Push功能
     *
     * @param context
     */
    public static void stopWork(Context context) {
        // Calls the controller's no-argument stopWork, which is a separate method from
        // stopWork(bundle) below; it does not forward a null bundle.
        PushControllerHolder.getInstance(context).getController().stopWork();
    }

    /**
     * 停止Push功能
     *
     * @param context
     * @param bundle
     */
    public static void stopWork(Context context, Bundle bundle) {
        PushControllerHolder.getInstance(context).getController().stopWork(bundle);
    }
}
