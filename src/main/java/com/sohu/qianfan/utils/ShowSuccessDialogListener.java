/*
 * Button handler for ShowApplyFlow's sign dialog. The left button closes it; the right one opens
 * LiveAnchorApplyActivity at STEP_SIGN, unlike the STEP_ONE used by the other apply listeners,
 * then closes it.
 */
package com.sohu.qianfan.utils;

import android.content.Intent;

import com.sohu.qianfan.ui.activity.LiveAnchorApplyActivity;

import app.dialog.MessageDialog;

class ShowSuccessDialogListener implements MessageDialog.DualClickListener {
    final ShowApplyFlow owner;

    ShowSuccessDialogListener(ShowApplyFlow contract) {
        this.owner = contract;
    }

    @Override
    public void onLeftClick() {
        owner.signDialog.dismiss();
    }

    @Override
    public void onRightClick() {
        owner.context.startActivity(new Intent(owner.context, LiveAnchorApplyActivity.class)
                .putExtra(LiveAnchorApplyActivity.EXTRA_STEP_NOW, LiveAnchorApplyActivity.STEP_SIGN));
        //关闭弹层
        owner.signDialog.dismiss();
    }
}
