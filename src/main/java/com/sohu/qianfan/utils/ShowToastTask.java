/*
 * Carries one toast request's text, duration and context. Running it, on the worker thread that
 * postToast starts, only posts a ToastDisplayTask for the request to the main handler.
 */
package com.sohu.qianfan.utils;

import android.content.Context;

final class ShowToastTask implements Runnable {
    final String message;
    final int duration;
    final Context context;

    ShowToastTask(String message, int duration, Context context) {
        this.message = message;
        this.duration = duration;
        this.context = context;
    }

    @Override
    public void run() {
        ToastUtils.mainHandler.post(new ToastDisplayTask(this));
    }
}
