/*
 * Single-button dialog listener whose confirm only dismisses the dialog and leaves the activity
 * open.
 */
package com.sohu.qianfan.ui.activity;

import app.dialog.MessageDialog;

class AnchorApplyCancelListener implements MessageDialog.SingleClickListener {

    final LiveAnchorApplyActivity activity;
    final MessageDialog dialog;

    AnchorApplyCancelListener(LiveAnchorApplyActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
    }
}
