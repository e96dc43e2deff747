/*
 * When the follow request succeeds, hides the follow button and broadcasts a "focus_change" intent
 * with focus=true through the fragment's activity, so receivers of that action learn the new
 * state.
 */
package com.sohu.qianfan.space.replay;

import android.content.Intent;
import android.view.View;

import com.sohu.qianfan.net.ApiRequest;

class FocusCallback extends ApiRequest.ResultCallback<String> {
	final RePlayCoverFragment fragment;

	FocusCallback(RePlayCoverFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String s) throws Exception {
		fragment.focusButton.setVisibility(View.GONE);
		Intent intent = new Intent("focus_change");
		intent.putExtra("focus", true);
		fragment.activity.sendBroadcast(intent);
	}
}
