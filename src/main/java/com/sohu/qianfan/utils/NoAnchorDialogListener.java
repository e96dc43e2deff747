/*
 * Button handler for ShowApplyFlow's no-anchor dialog. The left button just closes it; the right
 * one opens LiveAnchorApplyActivity at STEP_ONE, then closes the dialog read from the owner's
 * cached field.
 */
package com.sohu.qianfan.utils;

import android.content.Intent;

import com.sohu.qianfan.ui.activity.LiveAnchorApplyActivity;

import app.dialog.MessageDialog;

class NoAnchorDialogListener implements MessageDialog.DualClickListener {
    final ShowApplyFlow owner;

    NoAnchorDialogListener(ShowApplyFlow showApplyFlow) {
        owner = showApplyFlow;
    }

    @Override
    public void onLeftClick() {
        owner.noAnchorDialog.dismiss();
    }

    @Override
    public void onRightClick() {
        owner.context.startActivity(new Intent(owner.context, LiveAnchorApplyActivity.class)
                .putExtra(LiveAnchorApplyActivity.EXTRA_STEP_NOW, LiveAnchorApplyActivity.STEP_ONE));
        /**
         * 关闭弹层
         */
        owner.noAnchorDialog.dismiss();
    }
}
