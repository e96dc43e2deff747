/*
 * Button handler for the recharge prompt a SuperFansDialog shows after a failed purchase: left
 * dismisses it, right opens recharge and then dismisses it.
 */
package com.sohu.qianfan.live.ui.dialog;

import app.dialog.MessageDialog;
import com.sohu.qianfan.recharge.RechargeActivity;

class DefaultRechargeListener implements MessageDialog.DualClickListener {
    final SuperFansDialog dialog;
    final MessageDialog rechargeDialog;

    DefaultRechargeListener(SuperFansDialog superFansDialog, MessageDialog messageDialog) {
        this.dialog = superFansDialog;
        this.rechargeDialog = messageDialog;
    }

    @Override
    public void onLeftClick() {
        rechargeDialog.dismiss();
    }

    @Override
    public void onRightClick() {
        // Amount is fixed at 20 rather than taken from a price.
        RechargeActivity.openRecharge(dialog.context, "room|pay", (int) Math.ceil(20));
        rechargeDialog.dismiss();
    }
}
