/*
 * Self-reposting animation step every 100 ms: it moves offsetY by 40 per frame, bouncing between 0
 * and bgHeight minus animHeight, requests a redraw, and after 70 frames resets the frame count and
 * hides the view.
 */
package com.sohu.qianfan.live.module.lamp;

import android.view.View;

/**
 * 进度动画任务
 */

class ProgressAnimTask implements Runnable {

    final ExplosionLightProgressAnim anim;

    ProgressAnimTask(ExplosionLightProgressAnim anim) {
        this.anim = anim;
    }

    @Override
    public void run() {
        if (anim.frameCount >= 70) {
            anim.frameCount = 0;
            anim.setVisibility(View.GONE);
            return;
        }
        // 往上移动到顶
        if (anim.offsetY + anim.animHeight >= anim.bgHeight) {
            anim.movingDown = true;
        } else { // 移动到底
            if (anim.offsetY <= 0) {
                anim.movingDown = false;
            }
        }
        if (anim.movingDown) {
            anim.offsetY -= 40;
        } else {
            anim.offsetY += 40;
        }
        ++anim.frameCount;
        anim.postInvalidate();
        anim.postDelayed(this, 100L);
    }
}
