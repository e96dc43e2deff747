package com.sohu.qianfan.ui.fragment;

import com.sohu.qianfan.base.view.ConfirmDialog;

/**
 * The user confirmed reporting the anchor: the dialog goes and the report of the room is sent.
 */
class ShowMoreReportConfirmListener implements ConfirmDialog.OnConfirmListener {

    final ShowMoreLayout layout;
    final ConfirmDialog dialog;

    ShowMoreReportConfirmListener(ShowMoreLayout layout, ConfirmDialog dialog) {
        this.layout = layout;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        layout.sendReport(ShowMoreLayout.REPORT_TYPE_ROOM);
    }
}
