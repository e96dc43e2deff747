/*
 * Confirmation dialog listener: the left button just dismisses, and the right one calls
 * exchangeToCoin on the cash screen and then dismisses, so the exchange starts only after explicit
 * confirmation.
 */
package com.sohu.qianfan.ui.activity;

import app.dialog.MessageDialog;

class MyCashWithdrawDialogListener implements MessageDialog.DualClickListener {

    final MyCashActivity activity;
    final MessageDialog dialog;

    MyCashWithdrawDialogListener(MyCashActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onLeftClick() {
        dialog.dismiss();
    }

    @Override
    public void onRightClick() {
        activity.exchangeToCoin();
        dialog.dismiss();
    }
}
