/*
 * Handles the two buttons of the insufficient-coins prompt: the left one closes it, and the right
 * one closes it and opens recharge.
 */
package com.sohu.qianfan.live.module.digger;

import com.sohu.qianfan.recharge.RechargeActivity;
import app.dialog.MessageDialog;

class RechargePromptListener implements MessageDialog.DualClickListener {
    final DiggerDigCallback callback;
    final MessageDialog rechargeDialog;

    RechargePromptListener(DiggerDigCallback callback, MessageDialog rechargeDialog) {
        this.callback = callback;
        this.rechargeDialog = rechargeDialog;
    }

    @Override
    public void onLeftClick() {
        rechargeDialog.dismiss();
    }

    @Override
    public void onRightClick() {
        rechargeDialog.dismiss();
        // The third argument is the box price divided by 100 with integer division, so 500 gives
        // 5.
        RechargeActivity.openRecharge(callback.dialog.context, "home|pay", callback.coin / 100);
    }
}
