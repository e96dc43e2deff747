/*
 * Handles JPush broadcasts by intent action and drops all of them while teenager mode is open. A
 * new registration refreshes the push alias. Custom messages go to PushHandler.handlePushMessage,
 * and received notifications are reported to statistics. A tapped notification passes the "data"
 * field of its extra JSON to PushHandler.openFromNotification. The app's own NOTIFICATION_OPENED
 * action binds ShowService to ask whether a live show is running, and opens the home page only
 * when none is.
 */
package com.sohu.qianfan.push;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.home.HomePageActivity;
import com.sohu.qianfan.service.ShowService;

import app.util.UserPrefs;

import app.log.qf.Logger;

import app.runtime.StatsParams;

import app.stat.StatReporter;

import com.sohu.qianfansdk.live.teenager.TeenagerManager;


import com.sohu.qianfan.aidl.IShowService;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * jPush推送广播接收器
 */
public class JPushReceiver extends BroadcastReceiver {
    public static final String TAG = "JPushReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Checked before any action, so even registration updates are skipped in this mode.
        if (TeenagerManager.isModeOpen()) {
            Logger.log(TAG, "[MyReceiver] 接收到推送消息: 未成年模式开启屏蔽");
            return;
        }
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Logger.log(TAG, "[MyReceiver] " + "register : " + JPushInterface.getRegistrationID(QianFanContext.getInstance()));
            // A new registration refreshes the push alias of the current user.
            PushUtils.refreshAlias();
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            if (null != bundle) {
                Logger.log(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                handleCustomMessage(context, bundle);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            if (null != bundle) {
                Logger.log(TAG, "[MyReceiver] 接收到推送下来的扩展消息: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
                // 用于统计收到的通知消息
                handleNotificationExtra(bundle.getString(JPushInterface.EXTRA_EXTRA));
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Logger.log(TAG, "[MyReceiver] 用户点击打开了通知: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            // The "data" field, or "" when absent, is forwarded; a malformed extra is dropped
            // without logging.
            try {
                // 用于打开通知
                JSONObject jsonObject = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                String notificationData = jsonObject.optString("data");
                PushHandler.openFromNotification(context, notificationData);
            } catch (JSONException e) {
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            // 富媒体推送回调不做处理
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            Logger.log(TAG, "[MyReceiver] ACTION_CONNECTION_CHANGE: " + bundle.getBoolean(JPushInterface.EXTRA_CONNECTION_CHANGE));
        } else if ("com.sohu.qianfan.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            // Explicit component built from this package and the service class name, so only the
            // app's own ShowService is bound.
            Intent serviceIntent = new Intent();
            serviceIntent.setClassName(context.getPackageName(), ShowService.class.getName());
            // Binds through the application context, and the connection unbinds itself after its
            // first callback, so each broadcast makes one short-lived binding.
            QianFanContext.getInstance().bindService(serviceIntent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // Starts false, so a null binder or a failed remote call leads to opening the
                    // home page.
                    boolean isLiving = false;
                    final IShowService iServerSDK = IShowService.Stub.asInterface(service);
                    if (iServerSDK != null) {
                        try {
                            isLiving = iServerSDK.isLiving();
                        } catch (RemoteException ignore) {
                        }
                    }
                    if (!isLiving) {
                        // Reuses the incoming intent with its extras, retargeted to
                        // HomePageActivity. NEW_TASK is needed because the start comes from a
                        // non-activity context.
                        intent.setClass(context, HomePageActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                    QianFanContext.getInstance().unbindService(this);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            }, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * The raw message text is passed with the source suffix "|jPush"; a JSON parse failure is
     * logged and the message is dropped.
     */
    public final void handleCustomMessage(Context context, Bundle bundle) {
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        try {
            PushHandler.handlePushMessage(context, message, "|jPush");
        } catch (JSONException e) {
            Logger.log("JPushReceiver", "JSONException: " + e);
        }
    }

    /**
     * 通知栏统计数据
     *
     * @param extraStr 推送扩展数据，其 data 字段为通知参数 json
     */
    public final void handleNotificationExtra(String extraStr) {
        // Builds the statistics key from the "data" JSON nested in the extra, and reports nothing
        // when "data" is empty or any parse fails.
        try {
            JSONObject jsonData = new JSONObject(extraStr);
            String data = jsonData.optString("data");
            if (!TextUtils.isEmpty(data)) {
                jsonData = new JSONObject(data);
                // Type defaults to 3 when missing.
                int type = jsonData.optInt("type", 3);
                String key = "";
                String anchorId = "";
                if (type == 4) { // 开播提醒
                    String appendValue = jsonData.optString("append");
                    // optString returns "" rather than null, so this branch always runs; an empty
                    // append makes the parse throw, and the catch drops the whole report.
                    if (appendValue != null) {
                        JSONObject jsonAppendData = new JSONObject(appendValue);
                        anchorId = jsonAppendData.optString("anchorId", "");
                    }
                    String alertId = jsonData.optString("alertId");
                    // With append {"anchorId":"123"} and alertId "9", the key is "4|123|jPush";
                    // the alertId is then appended below, giving "4|123|jPush|9".
                    key = type + "|" + anchorId + "|jPush";
                    anchorId = alertId;
                } else if (type == 11) {
                    String keyword = jsonData.optString("keyword");
                    // For keyword {"uid":"55"} the key is "11|55|jPush"; a missing keyword fails
                    // the parse and nothing is reported.
                    JSONObject object = new JSONObject(keyword);
                    String uid = object.optString("uid", "");
                    key = type + "|" + uid + "|jPush";
                } else {
                    // A missing id falls back to the current time in milliseconds, so the key
                    // still has a value, e.g. "3|7|jPush" for id "7".
                    String id = jsonData.optString("id", System.currentTimeMillis() + "");
                    key = type + "|" + id + "|jPush";
                }

                // anchorId is set only in the type 4 branch, so only that key can gain the extra
                // suffix.
                if (!TextUtils.isEmpty(anchorId)) {
                    key = key + "|" + anchorId;
                }
                StatReporter.reportAttach("push|receive", key, StatsParams.getInstance());

            }
        } catch (JSONException e) {
        }
    }
}
