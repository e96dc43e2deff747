/*
 * Click handler that finishes WXPayEntryActivity when clicked and takes no other action.
 */
package com.sohu.qianfan.wxapi;

import android.view.View;

class PayRetryClickListener implements View.OnClickListener{

	private final WXPayEntryActivity mWxPayEntryActivity;

	PayRetryClickListener(WXPayEntryActivity wxPayEntryActivity) {
		mWxPayEntryActivity=wxPayEntryActivity;
	}

	@Override
	public void onClick(View v) {
		mWxPayEntryActivity.finish();
	}
	
}
