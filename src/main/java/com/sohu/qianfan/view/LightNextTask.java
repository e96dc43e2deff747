package com.sohu.qianfan.view;

/**
 * Ends the current message's three seconds and moves on to the next queued light message.
 */
class LightNextTask implements Runnable {

    final BurstLightProgress progress;

    LightNextTask(BurstLightProgress progress) {
        this.progress = progress;
    }

    @Override
    public void run() {
        progress.isAnimating = false;
        progress.showNextMessage();
    }
}
