/*
 * Maps the two buttons of the admin type chooser to an add-admin request for the user id captured
 * at creation: left sends type "1" and right sends "2". Neither button closes the chooser;
 * SetAdminCallback does that.
 */
package com.sohu.qianfan.live.ui.dialog;

import app.dialog.CommonMessageDialog;
import app.dialog.MessageDialog;

class SetAdminTypeListener implements MessageDialog.DualClickListener {
    final OperateUserDialog dialog;
    final CommonMessageDialog typeDialog;
    final String userId;

    SetAdminTypeListener(OperateUserDialog dialog, CommonMessageDialog typeDialog, String userId) {
        this.dialog = dialog;
        this.typeDialog = typeDialog;
        this.userId = userId;
    }

    @Override
    public void onLeftClick() {
        dialog.setAdminType("1", typeDialog, userId);
    }

    @Override
    public void onRightClick() {
        dialog.setAdminType("2", typeDialog, userId);
    }
}
