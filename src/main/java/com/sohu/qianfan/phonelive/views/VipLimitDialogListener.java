package com.sohu.qianfan.phonelive.views;

import com.sohu.qianfan.base.view.ConfirmDialog;

/** The confirm button of the VIP-only gift notice: closes the notice. */
class VipLimitDialogListener implements ConfirmDialog.ConfirmDialogSingleListener {

    private final LiveGiftPanelView view;
    private final ConfirmDialog dialog;

    VipLimitDialogListener(LiveGiftPanelView view, ConfirmDialog dialog) {
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void onSingleClickListener() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
