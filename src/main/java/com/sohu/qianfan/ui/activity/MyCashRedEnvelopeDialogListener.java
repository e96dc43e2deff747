/*
 * Confirmation dialog listener: the left button only dismisses, and the right one calls
 * withdrawToWechat on the cash screen before dismissing.
 */
package com.sohu.qianfan.ui.activity;

import app.dialog.MessageDialog;

class MyCashRedEnvelopeDialogListener implements MessageDialog.DualClickListener {

    final MyCashActivity activity;
    final MessageDialog dialog;

    MyCashRedEnvelopeDialogListener(MyCashActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onLeftClick() {
        dialog.dismiss();
    }

    @Override
    public void onRightClick() {
        activity.withdrawToWechat();
        dialog.dismiss();
    }
}
