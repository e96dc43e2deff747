/*
 * Handles the two buttons of the insufficient-balance dialog: the left one closes it, and the
 * right one opens recharge for an amount derived from the entered envelope sum, then closes it.
 */
package app.envelope;

import android.content.Context;

import app.dialog.MessageDialog;
import com.sohu.qianfan.recharge.RechargeActivity;

class RechargeCallback implements MessageDialog.DualClickListener {
    final SendEnvelopeDialog owner;

    RechargeCallback(SendEnvelopeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onLeftClick() {
        this.owner.insufficientBalanceDialog.dismiss();
    }

    @Override
    public void onRightClick() {
        // Entered sum divided by 100, rounded up, is the amount to recharge
        int amount = (int)Math.ceil(Long.valueOf(this.owner.sumView.getText().toString()) / 100.0F);
        RechargeActivity.openRecharge(this.owner.context, "room|pay", (long)amount);
        this.owner.insufficientBalanceDialog.dismiss();
    }
}
