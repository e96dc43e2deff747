/*
 * Background loop that runs while the activity's isLoggingIn flag stays true. Each pass sleeps
 * about 10 ms, bumps progressTicks and posts a LoginProgressUpdater to the UI thread.
 */
package com.sohu.qianfan.ui.activity;

class LoginProgressLoop implements Runnable {

    final LoginActivity activity;

    LoginProgressLoop(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (activity.isLoggingIn) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            activity.progressTicks++;
            activity.runOnUiThread(new LoginProgressUpdater(this));
        }
    }
}
