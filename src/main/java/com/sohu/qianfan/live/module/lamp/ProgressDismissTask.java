/*
 * Runnable that dismisses the popup owned by the progress view; progress.popup must be non-null
 * when it runs.
 */
package com.sohu.qianfan.live.module.lamp;

/**
 * 隐藏进度弹框
 */
class ProgressDismissTask implements Runnable {

    final ExplosionLightProgress progress;

    ProgressDismissTask(ExplosionLightProgress progress) {
        this.progress = progress;
    }

    @Override
    public void run() {
        progress.popup.dismiss();
    }
}
