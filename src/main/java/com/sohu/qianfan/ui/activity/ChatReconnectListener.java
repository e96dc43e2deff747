package com.sohu.qianfan.ui.activity;

import app.dialog.MessageDialog;

/**
 * The chat connection failed three times: the dialog's button connects again from scratch.
 */
class ChatReconnectListener implements MessageDialog.SingleClickListener {

    final ShowActivity activity;
    final MessageDialog dialog;

    ChatReconnectListener(ShowActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
        activity.resetChatRetry();
        activity.connectChat();
    }
}
