package com.sohu.qianfan.live.base;

import com.sohu.qianfan.live.bean.TextSpanUtil;

import app.chat.input.LiveShowInputDialog;

/**
 * 弹出聊天输入框的监听
 */
class CoverLayoutListener implements LiveShowInputDialog.ChatListener{

    final BaseLiveShowCoverLayout layout;

    CoverLayoutListener(BaseLiveShowCoverLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onWhisperTarget(String targetUid) {
        // Whisper requests are dropped when there is no personal chat layout.
        if (layout.personChatLayout != null) {
            layout.personChatLayout.openChat(targetUid);
        }
    }

    @Override
    public void onInputVisibilityChanged(boolean showing) {
        layout.switchChatMode(showing);
    }

    @Override
    public void onChatTargetChanged(TextSpanUtil.StateSnapshot text) {

        // The snapshot from this callback is sent as a chat message.
        layout.sendChatMessage(text);
    }
}
