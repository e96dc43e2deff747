/*
 * Button handler for the report confirmation prompt: left dismisses it, right submits a report
 * through LiveShowMoreDialog and then dismisses it.
 */
package com.sohu.qianfan.live.ui.dialog;

import app.dialog.MessageDialog;

class ReportConfirmListener implements MessageDialog.DualClickListener {
    final LiveShowMoreDialog dialog;
    final MessageDialog confirmDialog;

    ReportConfirmListener(LiveShowMoreDialog dialog, MessageDialog messageDialog) {
        this.dialog = dialog;
        this.confirmDialog = messageDialog;
    }

    @Override
    public void onLeftClick() {
        confirmDialog.dismiss();
    }

    @Override
    public void onRightClick() {
        // Passes the fixed argument 7.
        dialog.submitReport(7);
        confirmDialog.dismiss();
    }
}
