package com.sohu.qianfan.ui.activity;

import com.sohu.qianfan.recharge.RechargeActivity;

import app.dialog.MessageDialog;

/**
 * Not enough coins for a private message: back closes the prompt, recharge opens the recharge
 * screen.
 */
class RechargeListener implements MessageDialog.DualClickListener {

    final ShowActivity activity;
    final MessageDialog dialog;

    RechargeListener(ShowActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onLeftClick() {
        dialog.dismiss();
    }

    @Override
    public void onRightClick() {
        dialog.dismiss();
        RechargeActivity.openRecharge(activity, "room|pay", 0L);
    }
}
