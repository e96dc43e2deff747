/*
 * Shows the activity's audit-failure ConfirmDialog on click. The dialog is created on first use
 * and stored on the activity, so later clicks reuse the same instance.
 */
package com.sohu.qianfan.uploadcover;

import android.view.View;

import com.sohu.qianfan.R;

import com.sohu.qianfan.base.view.ConfirmDialog;

class ShenheFailClickListener implements View.OnClickListener {
	final UpLoadCoverPicActivity activity;

	ShenheFailClickListener(UpLoadCoverPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.auditFailDialog == null) {
			activity.auditFailDialog = new ConfirmDialog(activity, R.string.shenhe_fail,
					R.string.i_konw);
		}
		activity.auditFailDialog.show();
	}
}
