package com.sohu.qianfan.uploadcover;

import android.view.View;

import com.sohu.qianfan.R;

import app.dialog.MessageDialog;

/**
 * Shows the shenhe_fail dialog, created once and kept on the activity for reuse.
 */
class ShenheFailClickListener implements View.OnClickListener {
	final UpLoadCoverPicActivity activity;

	ShenheFailClickListener(UpLoadCoverPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.shenheFailDialog == null) {
			activity.shenheFailDialog = new MessageDialog(activity, R.string.shenhe_fail,
					R.string.i_konw);
		}
		activity.shenheFailDialog.show();
	}
}
