/*
 * Countdown loop reposted every 200 ms: on every fifth run it shows remainingCount and decrements
 * it, so each shown second lasts five ticks. While at least 2 seconds remain it adds one falling
 * coin per tick. Once the count drops below 0 it dismisses the dialog; e.g. starting at 10, the
 * values 10 down to 0 are each shown once.
 */
package com.sohu.qianfan.live.module.lamp;

/**
 * 帆币下落倒计时任务
 */
class RobCoinCountdownTask implements Runnable {

    final RobCoinDialog dialog;

    RobCoinCountdownTask(RobCoinDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.remainingCount >= 0) {
            if (dialog.tickCount >= 5) {
                dialog.showCountdown(dialog.remainingCount);
                dialog.tickCount = 1;
                dialog.remainingCount--;
            } else {
                ++dialog.tickCount;
            }
            if (dialog.remainingCount >= 2) {
                dialog.addCoinView();
            }
            dialog.layout.postDelayed(this, 200);
        } else {
            dialog.dismiss();
        }
    }
}
