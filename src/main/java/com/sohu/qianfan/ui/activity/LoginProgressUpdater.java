/*
 * UI-thread step that sets the bar to progressTicks modulo 100, so 250 ticks show as 50.
 */
package com.sohu.qianfan.ui.activity;

class LoginProgressUpdater implements Runnable {

    final LoginProgressLoop loop;

    LoginProgressUpdater(LoginProgressLoop loop) {
        this.loop = loop;
    }

    @Override
    public void run() {
        loop.activity.progressBar.setProgress(loop.activity.progressTicks % 100);
    }
}
