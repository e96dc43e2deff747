package com.sohu.qianfan.ui.activity;

import com.sohu.qianfan.base.util.NetStatusUtil;

/**
 * Two seconds after the network changed to Wi-Fi: if the room is still on Wi-Fi and its chat
 * connection dropped with the change, the chat connects again.
 */
class WifiRetryTask implements Runnable {

    final ShowActivity activity;

    WifiRetryTask(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()
                || NetStatusUtil.getNetType(activity) != NetStatusUtil.NetType.WIFI) {
            return;
        }
        if (activity.chatManager == null || !activity.chatManager.isConnected()) {
            activity.connectChat();
        }
    }
}
