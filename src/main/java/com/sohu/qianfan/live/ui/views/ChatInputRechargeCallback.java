/*
 * Handles the two buttons of a recharge prompt dialog. The left button only closes it, and the
 * right one opens RechargeActivity with "room|pay" and 50L, then closes it.
 */
package com.sohu.qianfan.live.ui.views;

import com.sohu.qianfan.recharge.RechargeActivity;

import app.dialog.MessageDialog;

class ChatInputRechargeCallback implements MessageDialog.DualClickListener {
    final LiveShowChatInputLayout chatInputLayout;
    final MessageDialog payDialog;

    ChatInputRechargeCallback(LiveShowChatInputLayout layout, MessageDialog dialog) {
        chatInputLayout = layout;
        payDialog = dialog;
    }

    @Override
    public void onLeftClick() {
        payDialog.dismiss();
    }

    @Override
    public void onRightClick() {
        RechargeActivity.openRecharge(chatInputLayout.context, "room|pay", 50L);
        payDialog.dismiss();
    }
}
