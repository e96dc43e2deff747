/*
 * Live-room listener that logs each message event with its conversation id. Only onNotice does
 * more: it passes the notice to SystemNoticeHandler after logging.
 */
package app.live;

import com.sohu.qianfan.im2.controller.bean.MessagePacket;
import com.sohu.qianfan.im2.module.bean.MessageBean;

import app.im.MessageListener;

import app.log.qf.Logger;

/**
 * 直播间监听事件
 */
public class LiveMessageListener extends MessageListener {
    /**
     * Tag used by every Logger.log call in this listener.
     */
    public static final String TAG = "LiveInstanceMessageListener";

    @Override
    public void onNotice(int cmdType, MessagePacket messagePacket) {
        Logger.log(TAG, "onNotice cmd is " + cmdType);
        // Logging comes first, so a notice whose handling throws is still recorded with its cmd.
        SystemNoticeHandler.handleSystemNotice(cmdType, messagePacket);
    }

    @Override
    public void onAttach(String ruid, MessageBean messageBean) {
        Logger.log(TAG, "onAttach conversationId is " + ruid);
    }

    @Override
    public void onFailed(String ruid, MessageBean messageBean) {
        Logger.log(TAG, "onFailed conversationId is " + ruid);
    }

    @Override
    public void onReceive(String ruid, MessageBean messageBean) {
        Logger.log(TAG, "onReceive conversationId is " + ruid);
    }

    @Override
    public void onUpdate(String ruid, MessageBean messageBean) {
        Logger.log(TAG, "onUpdate conversationId is " + ruid);
    }

}
