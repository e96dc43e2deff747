/*
 * Runnable that dims the progress view by setting its alpha to 0.3.
 */
package com.sohu.qianfan.live.module.lamp;

/**
 * 进度条变暗处理
 */
class ProgressDimTask implements Runnable {

    final ExplosionLightProgress progress;

    ProgressDimTask(ExplosionLightProgress progress) {
        this.progress = progress;
    }

    @Override
    public void run() {
        progress.setAlpha(0.3f);
    }
}
