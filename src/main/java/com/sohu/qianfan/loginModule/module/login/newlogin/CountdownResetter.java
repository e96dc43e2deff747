/*
 * Runnable that calls resetCountdown on the callback's activity, so VCodeCallback can hand that
 * step to MainThread.runAndWait.
 */
package com.sohu.qianfan.loginModule.module.login.newlogin;

public class CountdownResetter implements Runnable {
    public final VCodeCallback callback;

    public CountdownResetter(VCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.resetCountdown();
    }
}
