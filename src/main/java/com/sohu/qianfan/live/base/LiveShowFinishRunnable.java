/*
 * Each run fires the global live_show_finish event, carrying true, through EventCenter, regardless
 * of the layout it holds.
 */
package com.sohu.qianfan.live.base;

import app.live.controller.EventCenter;

class LiveShowFinishRunnable implements Runnable {

    final BaseLiveShowCoverLayout layout;

    LiveShowFinishRunnable(BaseLiveShowCoverLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        EventCenter.getInstance().dispatchGlobal("live_show_finish", true);
    }
}
