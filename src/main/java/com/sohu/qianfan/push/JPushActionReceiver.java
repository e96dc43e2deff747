/*
 * Receives the JPush results of alias operations, tag operations and tag checks. Each callback
 * lets the base receiver handle the message first and then logs its text under the "JPush" tag,
 * without acting on the result.
 */
package com.sohu.qianfan.push;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import app.log.qf.Logger;

/**
 * jpush别名设置、推送结果回调
 */
public class JPushActionReceiver extends JPushMessageReceiver {

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        Logger.log("JPush", "onAliasOperatorResult " + jPushMessage.toString());
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
        Logger.log("JPush", "onCheckTagOperatorResult " + jPushMessage.toString());
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        Logger.log("JPush", "onTagOperatorResult: " + jPushMessage.toString());
    }
}
