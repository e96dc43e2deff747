package com.sohu.qianfan.ui.activity;

import com.sohu.qianfan.base.util.NetStatusUtil;

/**
 * Two seconds after the network changed to cellular data: if the room is still on cellular data and its chat
 * connection dropped with the change, the chat connects again.
 */
class CellularRetryTask implements Runnable {

    final ShowActivity activity;

    CellularRetryTask(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()
                || NetStatusUtil.getNetType(activity) != NetStatusUtil.NetType.CELLULAR) {
            return;
        }
        if (activity.chatManager == null || !activity.chatManager.isConnected()) {
            activity.connectChat();
        }
    }
}
