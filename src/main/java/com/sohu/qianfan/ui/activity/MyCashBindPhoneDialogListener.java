/*
 * Dialog listener for binding a phone: the left button dismisses, and the right one starts
 * BindPhoneActivity from the cash screen and then dismisses.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Intent;

import app.dialog.MessageDialog;

class MyCashBindPhoneDialogListener implements MessageDialog.DualClickListener {

    final MyCashActivity activity;
    final MessageDialog dialog;

    MyCashBindPhoneDialogListener(MyCashActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onLeftClick() {
        dialog.dismiss();
    }

    @Override
    public void onRightClick() {
        Intent intent = new Intent(activity,
                BindPhoneActivity.class);
        // The cash activity stays on the back stack under the new screen, so returning from
        // binding lands back here.
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
