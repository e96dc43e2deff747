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
        // The whisper target names the private panel; dropped while there is no panel.
        if (layout.mPChatPanel != null) {
            layout.mPChatPanel.setTitle(targetUid);
        }
    }

    @Override
    public void onInputVisibilityChanged(boolean showing) {
        layout.togglePChatPanel(showing);
    }

    @Override
    public void onChatTargetChanged(TextSpanUtil.StateSnapshot text) {

        // The private chat with the snapshot's user (none: the anchor).
        layout.openPChatOption(text == null ? null : BaseLiveShowCoverLayout.toChatInfo(text));
    }
}
