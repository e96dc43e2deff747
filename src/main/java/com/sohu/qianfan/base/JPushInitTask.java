/*
 * Starts push services on a background thread. It calls AppUtils.startPush with false, then turns
 * JPush debug mode off before JPush init, using the application context given at construction.
 */
package com.sohu.qianfan.base;

import android.os.AsyncTask;

import cn.jpush.android.api.JPushInterface;
import app.util2.AppUtils;


class JPushInitTask extends AsyncTask<Object, Object, Object> {

    final QianFanContext context;

    JPushInitTask(QianFanContext context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        AppUtils.startPush(context, false);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);
        return null;
    }
}
