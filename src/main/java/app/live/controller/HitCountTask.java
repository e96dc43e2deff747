/*
 * Posted by GiftHitManager after a count step delay; re-enqueues the same hit bean so its next
 * pending count is displayed.
 */
package app.live.controller;

import com.sohu.qianfan.bean.GiftHitBean;

class HitCountTask implements Runnable {
    final GiftHitBean hit;
    final GiftHitManager manager;

    HitCountTask(GiftHitManager manager, GiftHitBean hit) {

        this.manager = manager;
        this.hit = hit;
    }

    @Override
    public void run() {
        manager.enqueueHit(hit);
    }
}
