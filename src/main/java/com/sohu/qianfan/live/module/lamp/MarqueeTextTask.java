/*
 * Runnable that holds one broken-light broadcast and a marquee animation view, and when run passes
 * the broadcast to that view's setTextData.
 */
package com.sohu.qianfan.live.module.lamp;

import com.valsaro.qfsdkpomelo.model.CustomRoomBroadcastMessage;

/**
 * 设置跑马灯文本
 */
class MarqueeTextTask implements Runnable {

    final ExplosionLightMarquAnimView view;
    final CustomRoomBroadcastMessage.BrokenLightBroadcast broadcast;

    MarqueeTextTask(ExplosionLightMarquAnimView view, CustomRoomBroadcastMessage.BrokenLightBroadcast broadcast) {
        this.view = view;
        this.broadcast = broadcast;
    }

    @Override
    public void run() {
        view.setTextData(broadcast);
    }
}
