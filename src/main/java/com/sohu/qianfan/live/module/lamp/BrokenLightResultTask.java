/*
 * Applies one broken-light broadcast to the layout: it copies the broadcast's mark into the static
 * ExplosionLightLayout.currentMark, then, if the mark is empty, clears brokenLightShowing and
 * moves on to the next broken light; otherwise it sets coinsChartsShowing and opens the rob
 * dialog.
 */
package com.sohu.qianfan.live.module.lamp;

import android.text.TextUtils;

import com.valsaro.qfsdkpomelo.model.CustomRoomBroadcastMessage;

/**
 * 处理爆灯广播结果
 */

class BrokenLightResultTask implements Runnable {

    final ExplosionLightLayout layout;
    final CustomRoomBroadcastMessage.BrokenLightBroadcast brokenLightBroadcast;

    BrokenLightResultTask(ExplosionLightLayout layout, CustomRoomBroadcastMessage.BrokenLightBroadcast brokenLightBroadcast) {
        this.layout = layout;
        this.brokenLightBroadcast = brokenLightBroadcast;
    }

    @Override
    public void run() {
        // The static mark is replaced before the branch, so an empty mark also overwrites whatever
        // value was stored earlier.
        ExplosionLightLayout.currentMark = brokenLightBroadcast.mark;
        if (TextUtils.isEmpty(brokenLightBroadcast.mark)) {
            layout.brokenLightShowing = false;
            // 播放被点燃的广播
            layout.showNextBrokenLight();
        } else {
            layout.coinsChartsShowing = true;
            layout.showRobDialog();
        }
    }
}
