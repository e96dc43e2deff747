/*
 * Handles the two buttons of the private-chat recharge prompt: left closes it, right opens the
 * recharge screen with fixed arguments and then closes it.
 */
package app.chat.input;

import app.dialog.MessageDialog;

import com.sohu.qianfan.recharge.RechargeActivity;

class PaymentCallback implements MessageDialog.DualClickListener {

    final LiveShowInputDialog owner;
    final MessageDialog dialog;
    PaymentCallback(LiveShowInputDialog owner,MessageDialog dialog ) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onLeftClick() {
        dialog.dismiss();
    }

    @Override
    public void onRightClick() {
        RechargeActivity.openRecharge(owner.context, "room|pay", 50L);
        dialog.dismiss();
    }
}
