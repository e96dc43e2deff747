/*
 * Buttons of a BeanSumActivity dialog asking the user to bind a phone: the left button only closes
 * the dialog, the right one opens BindPhoneActivity and then closes it.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Intent;

import app.dialog.MessageDialog;

class BindPhonePromptCallback implements MessageDialog.DualClickListener {

    BindPhonePromptCallback(final BeanSumActivity activity, final MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    final BeanSumActivity activity;

    final MessageDialog dialog;

    @Override
    public void onLeftClick() {
        dialog.dismiss();
    }

    @Override
    public void onRightClick() {
        Intent bp = new Intent(activity.context, BindPhoneActivity.class);
        activity.startActivity(bp);
        dialog.dismiss();
    }
}
