/*
 * Single-button listener for a MessageDialog; confirming only dismisses the dialog passed to the
 * constructor and takes no other action.
 */
package com.sohu.qianfan.live.ui;

import app.dialog.MessageDialog;

class DismissListener implements MessageDialog.SingleClickListener {
	final PrePublishSettingActivity activity ;
	final MessageDialog dialog ;
	DismissListener(PrePublishSettingActivity activity,  MessageDialog dialog) {
		this.activity = activity ;
		this.dialog = dialog ;
	}
    @Override
    public void onConfirm() {
        dialog.dismiss();
    }
}
