/*
 * Button handler for the reject dialog. The left button closes it; the right one opens
 * LiveAnchorApplyActivity at STEP_ONE. It reads owner.rejectDialog at click time, a field that
 * showRejectDialog replaces whenever the reason text changes.
 */
package com.sohu.qianfan.utils;

import android.content.Intent;

import com.sohu.qianfan.ui.activity.LiveAnchorApplyActivity;

import app.dialog.MessageDialog;

class RejectDialogListener implements MessageDialog.DualClickListener {
    final ShowApplyFlow owner;

    RejectDialogListener(ShowApplyFlow showApplyFlow) {
        owner = showApplyFlow;
    }

    @Override
    public void onLeftClick() {
        owner.rejectDialog.dismiss();
    }

    @Override
    public void onRightClick() {
        owner.context.startActivity(new Intent(owner.context, LiveAnchorApplyActivity.class)
                .putExtra(LiveAnchorApplyActivity.EXTRA_STEP_NOW, LiveAnchorApplyActivity.STEP_ONE));
                    /*
                    * 关闭弹层
                    * 打开form表单
                    * */
        owner.rejectDialog.dismiss();
    }
}
