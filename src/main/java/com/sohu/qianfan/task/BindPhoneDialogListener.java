/*
 * Handles the two buttons of a MessageDialog shown over TaskActivity. The left button only closes
 * the dialog. The right button first opens BindPhoneActivity from the activity and then closes the
 * dialog.
 */
package com.sohu.qianfan.task;

import android.content.Intent;

import com.sohu.qianfan.ui.activity.BindPhoneActivity;

import app.dialog.MessageDialog;

class BindPhoneDialogListener implements MessageDialog.DualClickListener {
    final TaskActivity activity;
    final MessageDialog dialog;

    BindPhoneDialogListener(TaskActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onLeftClick() {
        dialog.dismiss();
    }

    @Override
    public void onRightClick() {
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
