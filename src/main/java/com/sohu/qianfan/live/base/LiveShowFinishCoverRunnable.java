/*
 * When run, dispatches the global live_show_finish event with the value true through the
 * EventCenter singleton, on whichever thread runs it.
 */
package com.sohu.qianfan.live.base;

import app.live.controller.EventCenter;

class LiveShowFinishCoverRunnable implements Runnable {

    final BaseLiveShowCoverLayout layout;

    LiveShowFinishCoverRunnable(BaseLiveShowCoverLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        EventCenter.getInstance().dispatchGlobal("live_show_finish", true);
    }
}
