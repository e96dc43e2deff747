package com.sohu.qianfan.view;

import android.view.View;

/**
 * Runs the white overlay down the burst-light bar: it moves a quarter of its height every 30 ms,
 * sweeps the bar three times and then hides the view.
 */
class AnimStartTask implements Runnable {

    private static final int SWEEPS = 3;

    final BurstLightProgressAnim anim;

    AnimStartTask(BurstLightProgressAnim anim) {
        this.anim = anim;
    }

    @Override
    public void run() {
        if (!anim.animRunning) {
            anim.animRunning = true;
            anim.animCounter = 0;
            anim.animOffset = -anim.animHeight;
        }
        anim.animOffset += Math.max(1, anim.animHeight / 4);
        if (anim.animOffset > anim.viewHeight) {
            anim.animCounter++;
            anim.animOffset = -anim.animHeight;
        }
        if (anim.animCounter >= SWEEPS) {
            anim.animRunning = false;
            anim.setVisibility(View.GONE);
            return;
        }
        anim.invalidate();
        anim.postDelayed(this, 30);
    }
}
