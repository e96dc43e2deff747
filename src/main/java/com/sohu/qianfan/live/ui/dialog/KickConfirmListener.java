/*
 * Handles the two buttons of the kick confirmation: the left one just closes it, and the right one
 * submits a type "2" punishment with "60" for the shown user, then closes it.
 */
package com.sohu.qianfan.live.ui.dialog;

import app.dialog.MessageDialog;

class KickConfirmListener implements MessageDialog.DualClickListener {
        final OperateUserDialog dialog;
        final MessageDialog confirmDialog;

        KickConfirmListener(OperateUserDialog dialog, MessageDialog confirmDialog) {
            this.dialog = dialog;
            this.confirmDialog = confirmDialog;
        }

        @Override
        public void onLeftClick() {
            confirmDialog.dismiss();
        }

        @Override
        public void onRightClick() {
            dialog.submitPunishment(dialog.getUserFeature().getUid(), "2", "60");
            confirmDialog.dismiss();
        }
    }
