/*
 * Button handler for the guard dialog's recharge prompt: left dismisses it, right opens recharge
 * for the selected price and then dismisses it.
 */
package com.sohu.qianfan.live.ui.dialog;

import app.dialog.MessageDialog;
import com.sohu.qianfan.recharge.RechargeActivity;

class CoinRechargeListener implements MessageDialog.DualClickListener {
    final BuyGuardDialog dialog;

    CoinRechargeListener(BuyGuardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onLeftClick() {
        dialog.rechargeDialog.dismiss();
    }

    @Override
    public void onRightClick() {
        // Divides the coin price by 100 and rounds up, so 250 coins gives 2.5 and passes 3.
        RechargeActivity.openRecharge(dialog.context, "room|pay", (int) Math.ceil(dialog.selectedPrice.getCoin() /100f));
        dialog.rechargeDialog.dismiss();
    }
}
