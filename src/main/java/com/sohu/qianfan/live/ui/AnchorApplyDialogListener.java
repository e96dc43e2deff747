/*
 * Handles the two buttons of a message dialog shown from PrePublishSettingActivity: the left
 * button only closes it, while the right one opens the anchor application screen and then closes
 * it.
 */
package com.sohu.qianfan.live.ui;

import app.dialog.MessageDialog;
import com.sohu.qianfan.ui.activity.LiveAnchorApplyActivity;

class AnchorApplyDialogListener implements MessageDialog.DualClickListener {
	final PrePublishSettingActivity activity ;
	final MessageDialog dialog ;
	AnchorApplyDialogListener(PrePublishSettingActivity activity,  MessageDialog dialog) {
		this.activity = activity ;
		this.dialog = dialog ;
	}
    @Override
    public void onLeftClick() {
        dialog.dismiss();
    }

    @Override
    public void onRightClick() {
        LiveAnchorApplyActivity.start(activity.context);
        dialog.dismiss();
    }
}
