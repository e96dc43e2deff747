package com.sohu.qianfan.ui.activity;

import android.content.Intent;
import android.net.Uri;

import com.sohu.qianfan.R;

import app.dialog.MessageDialog;

/**
 * Two-button handler for OrderActivity.mConfirmDialog. Left closes the dialog. Right opens the
 * phone dialer with the consult_qq string resource as the number, then closes the dialog.
 */
class ConsultDialogCallback implements MessageDialog.DualClickListener {

    final OrderActivity activity;

    ConsultDialogCallback(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {
        activity.mConfirmDialog.dismiss();
    }

    @Override
    public void onRightClick() {
        // ACTION_DIAL only fills in the number; the user still places the call, so no call
        // permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + activity.getString(R.string.consult_qq)));
        activity.startActivity(intent);
        activity.mConfirmDialog.dismiss();
    }
}
