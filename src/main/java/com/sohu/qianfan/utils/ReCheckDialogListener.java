/*
 * Confirm handler for ShowApplyFlow's under-review dialog; it only closes the cached checkDialog.
 */
package com.sohu.qianfan.utils;

import app.dialog.MessageDialog;

class ReCheckDialogListener implements MessageDialog.SingleClickListener {
    final ShowApplyFlow owner;

    ReCheckDialogListener(ShowApplyFlow showApplyFlow) {
        this.owner = showApplyFlow;
    }

    @Override
    public void onConfirm() {
        owner.checkDialog.dismiss();
    }
}
