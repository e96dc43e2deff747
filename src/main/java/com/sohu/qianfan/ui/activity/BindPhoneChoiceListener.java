/*
 * Handles a two-button dialog: left only closes it, right opens BindPhoneActivity from the given
 * context and then closes it.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Context;
import android.content.Intent;

import app.dialog.MessageDialog;

final class BindPhoneChoiceListener implements MessageDialog.DualClickListener {
    final MessageDialog dialog;
    final Context context;

    BindPhoneChoiceListener(MessageDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onLeftClick() {
        dialog.dismiss();
    }

    @Override
    public void onRightClick() {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        // The context must be able to start an activity, since no new-task flag is set.
        context.startActivity(intent);
        dialog.dismiss();
    }
}
