/*
 * UI-thread step for ProgressTimerRunnable that shows pollCount modulo 100, so 150 ticks show 50.
 */
package com.sohu.qianfan.ui.activity;

class ProgressUiUpdater implements Runnable {
    
    final ProgressTimerRunnable loop;
    
    ProgressUiUpdater(ProgressTimerRunnable loop) {
        this.loop = loop;
    }
    
    @Override
    public void run() {
        loop.activity.progressBar.setProgress(loop.activity.pollCount % 100);
    }
}
