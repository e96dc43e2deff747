/*
 * Handles the two buttons of a MessageDialog. The left button only dismisses it. The right button
 * opens BindPhoneActivity from the task view's context and then dismisses the dialog.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Intent;

import app.dialog.MessageDialog;

class BindPhoneDialogListener implements MessageDialog.DualClickListener {
    final FishTaskActivtiy.TaskClickListener activityHolder;
    final MessageDialog dialog;

    BindPhoneDialogListener(FishTaskActivtiy.TaskClickListener activityHolder, MessageDialog dialog) {
        this.activityHolder = activityHolder;
        this.dialog = dialog;
    }

    @Override
    public void onLeftClick() {
        dialog.dismiss();
    }

    @Override
    public void onRightClick() {
        // The context comes from the task view held by the TaskClickListener, because this
        // listener keeps no Activity reference of its own.
        Intent intent = new Intent(activityHolder.taskView.getContext(), BindPhoneActivity.class);
        activityHolder.taskView.getContext().startActivity(intent);
        dialog.dismiss();
    }
}
