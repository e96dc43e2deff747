package com.sohu.qianfan.view;

/**
 * Fades the burst-light gauge out ten seconds after the last light message (showLightMessage
 * restarts the timer).
 */
class LightHideTask implements Runnable {

    final BurstLightProgress progress;

    LightHideTask(BurstLightProgress progress) {
        this.progress = progress;
    }

    @Override
    public void run() {
        progress.animate().alpha(0f).setDuration(500).start();
    }
}
