/*
 * Runnable that calls startCountdown on the callback's activity, so VCodeCallback can pass it to
 * MainThread.runAndWait after a code is sent.
 */
package com.sohu.qianfan.loginModule.module.login.newlogin;

public class CountdownStarter implements Runnable {
    public final VCodeCallback callback;

    public CountdownStarter(VCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.startCountdown();
    }
}
