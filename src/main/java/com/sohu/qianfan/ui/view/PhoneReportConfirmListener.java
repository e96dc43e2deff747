package com.sohu.qianfan.ui.view;

import com.sohu.qianfan.base.view.ConfirmDialog;

/**
 * The user confirmed reporting the anchor: the report of the room is sent (the dialog has already
 * closed itself).
 */
class PhoneReportConfirmListener implements ConfirmDialog.OnConfirmListener {

    final PhoneMenuMoreLayout layout;

    PhoneReportConfirmListener(PhoneMenuMoreLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onConfirm() {
        layout.sendReport(PhoneMenuMoreLayout.REPORT_TYPE_ROOM);
    }
}
