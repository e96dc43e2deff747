/*
 * Counterpart of the GiftPanelView confirm handler, for GiftPanelLandscapeView: each instance is
 * bound to one dialog and dismisses only that dialog on confirm.
 */
package com.sohu.qianfan.im.ui.gift;

import com.sohu.qianfan.base.view.ConfirmDialog;

/**
 * The VIP-limit notice's single button closes the notice.
 */
class VipLimitListener implements ConfirmDialog.OnConfirmListener {

    private final GiftPanelLandscapeView view;
    private final ConfirmDialog dialog;

    VipLimitListener(GiftPanelLandscapeView view, ConfirmDialog dialog) {
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
    }
}
