/*
 * Bound to one ConfirmDialog at construction; confirming only dismisses that same dialog and
 * changes nothing on the panel.
 */
package com.sohu.qianfan.im.ui;

import com.sohu.qianfan.base.view.ConfirmDialog;

/**
 * The VIP-limit notice's single button closes the notice.
 */
class VipLimitConfirmListener implements ConfirmDialog.OnConfirmListener {

    private final GiftPanelView view;
    private final ConfirmDialog dialog;

    VipLimitConfirmListener(GiftPanelView view, ConfirmDialog dialog) {
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
    }
}
