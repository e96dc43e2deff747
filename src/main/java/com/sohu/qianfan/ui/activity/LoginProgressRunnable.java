/*
 * Sleeps in a loop, so it must run off the UI thread. While counting is set, it bumps
 * countdownRemaining every 10 ms and posts an ApplyProgressUpdater to the UI thread.
 */
package com.sohu.qianfan.ui.activity;

class LoginProgressRunnable implements Runnable {
    
    final RegisterOrMobileLoginActivity activity;

    LoginProgressRunnable(RegisterOrMobileLoginActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        while (activity.counting) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // At 10 ms per step, the bar shows the counter modulo 100 and wraps about once per
            // second.
            activity.countdownRemaining++;
            activity.runOnUiThread(new ApplyProgressUpdater(this));
        }
    }
}
