/*
 * Two-button dialog listener: the left button just dismisses, and the right one tries to open a
 * parsed URI with a view intent.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Intent;
import android.net.Uri;

import app.dialog.MessageDialog;

import com.sohu.qianfan.utils.ToastUtils;

class LoginWebDialogListener implements MessageDialog.DualClickListener {

    final LoginActivity activity;
    final MessageDialog dialog;

    LoginWebDialogListener(LoginActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onLeftClick() {
        dialog.dismiss();
    }

    @Override
    public void onRightClick() {
        Uri uri = Uri.parse("");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // startActivity throws when no activity can handle the intent; the catch turns that into a
        // toast instead of a crash, and the dialog is dismissed either way.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShort(activity.context, "");
        }
        dialog.dismiss();
    }
}
