/*
 * Shows the toast for one request on the main thread. Under toastLock it reuses the shared
 * CustomToast by replacing its text and duration, or else creates it from the request's context,
 * or from QianFanContext.getInstance() when that context is null, and then shows it. Once the
 * toast exists, each later request's context is ignored.
 */
package com.sohu.qianfan.utils;

import com.sohu.qianfan.base.QianFanContext;

class ToastDisplayTask implements Runnable {
    final ShowToastTask request;

    ToastDisplayTask(ShowToastTask request) {
        this.request = request;
    }

    @Override
    public void run() {
        synchronized (ToastUtils.toastLock) {
            if (ToastUtils.currentToast != null) {
                ToastUtils.currentToast.setMessage(request.message);
                ToastUtils.currentToast.setDurationMs(request.duration);
            } else {
                if (request.context == null) {
                    ToastUtils.currentToast = new ToastUtils.CustomToast(QianFanContext.getInstance(), request.message, request.duration);
                } else {
                    ToastUtils.currentToast = new ToastUtils.CustomToast(request.context, request.message, request.duration);
                }
            }
            ToastUtils.currentToast.show();
        }
    }
}
