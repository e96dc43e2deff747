/*
 * Runs on the UI thread for LoginProgressRunnable and shows the shared counter modulo 100 in the
 * progress bar, so a counter of 250 shows 50.
 */
package com.sohu.qianfan.ui.activity;

class ApplyProgressUpdater implements Runnable {
    
    final LoginProgressRunnable loop;
    
    ApplyProgressUpdater(LoginProgressRunnable loop) {
        this.loop = loop;
    }
    
    @Override
    public void run() {
        loop.activity.progressBar.setProgress(loop.activity.countdownRemaining % 100);
    }
}
