/*
 * Two-button listener for the anchor-apply dialog. Both buttons dismiss it first. The left one
 * then finishes the activity, and the right one starts a ShowApplyFlow built on the activity's
 * context.
 */
package com.sohu.qianfan.ui.activity;

import app.dialog.MessageDialog;

import com.sohu.qianfan.utils.ShowApplyFlow;

class AnchorApplyDialogListener implements MessageDialog.DualClickListener {

    final LiveAnchorApplyActivity activity;
    final MessageDialog dialog;

    AnchorApplyDialogListener(LiveAnchorApplyActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onLeftClick() {
        dialog.dismiss();
        activity.finish();
    }

    @Override
    public void onRightClick() {
        dialog.dismiss();
        ShowApplyFlow showApplyFlow = new ShowApplyFlow(activity.context);
        showApplyFlow.startShowFlow();
    }
}
