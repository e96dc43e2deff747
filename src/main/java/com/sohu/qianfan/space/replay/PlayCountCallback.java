/*
 * Completion callback for the play-count report. On success it only writes a log line; the
 * response string is ignored.
 */
package com.sohu.qianfan.space.replay;

import android.util.Log;

import com.sohu.qianfan.net.ApiRequest;

class PlayCountCallback extends ApiRequest.ResultCallback<String> {
	final RePlayerFragment fragment;

	PlayCountCallback(RePlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String s) throws Exception {
		Log.i("devlog", "upload play count success!");
	}
}
