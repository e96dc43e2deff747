/*
 * Handles the two buttons of the cancel-admin confirmation: the left one closes it at once, and
 * the right one sends a remove-admin request for the captured user id and admin type.
 */
package com.sohu.qianfan.live.ui.dialog;

import app.dialog.MessageDialog;
import app.live.LiveNetApi;

class UnsetAdminConfirmListener implements MessageDialog.DualClickListener {

    final OperateUserDialog dialog;
    final MessageDialog confirmDialog;
    final String userId;
    final int adminType;

    UnsetAdminConfirmListener(OperateUserDialog dialog, MessageDialog confirmDialog, String userId, int adminType) {
        this.dialog = dialog;
        this.confirmDialog = confirmDialog;
        this.userId = userId;
        this.adminType = adminType;
    }

    @Override
    public void onLeftClick() {
        confirmDialog.dismiss();
    }

    @Override
    public void onRightClick() {
        // The confirm dialog stays open here; UnsetAdminCallback closes it when the request
        // finishes.
        LiveNetApi.deleteRoomAdmin(userId, adminType, new UnsetAdminCallback(this));
    }
}
