/*
 * Finishes the given LiveShowActivity when run, so closing the room can be scheduled like any
 * Runnable.
 */
package com.sohu.qianfan.live.ui;

/**
 * 关闭直播间页面
 */
class FinishRunnable implements Runnable {
	final LiveShowActivity activity ;
	FinishRunnable( LiveShowActivity activity) {
		this.activity = activity ;
	}
    @Override
    public void run() {
        activity.finish();
    }
}
