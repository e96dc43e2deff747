/*
 * Base IntentService that decodes push intents on its worker thread and hands them to subclass
 * callbacks. onHandleIntent matches the action against four known actions, reads that action's
 * extras and calls the matching hook. A null intent or any other action is only logged.
 */
package com.sohu.push.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.sohu.push.entity.IPushEntity;
import com.sohu.push.entity.PushEntityUtils;

public abstract class PushMessageService extends IntentService {

    public PushMessageService() {
        super("PushMessageService");
    }

    /**
     * Called for the registration action; either expire time is 0 when its extra is absent.
     */
    protected abstract void onRegistered(String imei, String pushToken,
            long imeiExpireTime, long pushTokenExpireTime);

    /**
     * @param from
     *            信息来源
     */
    protected abstract void onMessageArrived(String msg, String from);

    /**
     * @param from
     *            信息来源
     */
    protected abstract void onNotificationClicked(IPushEntity extra, String from);

    /**
     * 第三方推送注册回调
     */
    protected void onThridPartyRegistered(String msg, String from) {
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent gives a null action, which matches no branch below, so nothing is
        // dispatched.
        String action = intent == null ? null : intent.getAction();
        Log.i("SOHUPUSH", "PushMessageService :" + action);
        if ("com.sohu.push.action.REGISTERED".equals(action)) {
            String pushToken = intent
                    .getStringExtra("extra_push_token");
            String imei = intent.getStringExtra("extra_app_token");
            long pushTokenExpireTime = intent.getLongExtra(
                    "extra_push_token_expire", 0);
            long imeiExpireTime = intent.getLongExtra(
                    "extra_app_token_expire", 0);
            // Argument order differs from the read order: app token first, then push token, then
            // their expire times in the same order.
            onRegistered(imei, pushToken, imeiExpireTime, pushTokenExpireTime);
        } else if ("com.sohu.push.action.MESSAGE_RECEIVED".equals(action)) {
            String msg = intent.getStringExtra("extra_push_entity");
            String from = intent
                    .getStringExtra("extra_notification_from");
            onMessageArrived(msg, from);
        } else if ("com.sohu.push.action.NOTIFICATION_CLICK".equals(action)) {
            String from = intent
                    .getStringExtra("extra_notification_from");
            // The clicked entity is rebuilt from the whole intent by PushEntityUtils, not from a
            // single extra.
            IPushEntity extra = PushEntityUtils.toEntity(intent);
            onNotificationClicked(extra, from);
        } else if ("com.sohu.push.action.THIRDPARTY_REGISTERED".equals(action)) {
            String thirdpartId = intent
                    .getStringExtra("extra_thirdparty_registid");
            String from = intent
                    .getStringExtra("extra_notification_from");
            // The base hook is empty, so subclasses override it only when they need third-party
            // registration ids.
            onThridPartyRegistered(thirdpartId, from);
        }
    }
}
