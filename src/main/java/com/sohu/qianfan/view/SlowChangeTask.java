package com.sohu.qianfan.view;

/**
 * Moves the gauge one step toward the target every 60 ms until it gets there.
 */
class SlowChangeTask implements Runnable {

    final BurstLightProgress progressView;
    final int target;

    SlowChangeTask(BurstLightProgress progressView, int target) {
        this.progressView = progressView;
        this.target = target;
    }

    @Override
    public void run() {
        int current = progressView.progress;
        if (current == target) {
            return;
        }
        progressView.setCurrentProgress(current < target ? current + 1 : current - 1);
        if (progressView.progress != target) {
            progressView.postDelayed(this, 60);
        }
    }
}
