/*
 * Handles the play-info response. It starts playback on the activity with the first non-empty
 * "m3u8PlayUrl" in the "playinfo" array, and finishes the activity on a server or network error.
 */
package com.sohu.qianfan.space.replay;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.sohu.qianfan.net.ApiRequest;

import org.json.JSONArray;
import org.json.JSONObject;

class PlayInfoCallback extends ApiRequest.ResultCallback<String> {

	final RePlayActivity activity;

	PlayInfoCallback(RePlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String response) throws Exception {
		JSONObject json = new JSONObject(response);
		JSONArray playInfo = json.optJSONArray("playinfo");
		for (int i = 0; i < playInfo.length(); i++) {
			JSONObject info = playInfo.getJSONObject(i);
			String m3u8PlayUrl = info.optString("m3u8PlayUrl");
			// Empty or missing URLs are skipped and the break starts at most one stream; e.g. URLs
			// ["", "a", "b"] start "a". If no entry has a URL, nothing starts and the activity
			// stays open.
			if (!TextUtils.isEmpty(m3u8PlayUrl)) {
				activity.startPlayback(m3u8PlayUrl);
				break;
			}
		}
	}

	@Override
	public void onServerError(int errCode, String errMsg) throws Exception {
		// The base handling runs first, then the replay screen closes.
		super.onServerError(errCode, errMsg);
		activity.finish();
	}

	@Override
	public void onVolleyError(VolleyError volleyError) {
		super.onVolleyError(volleyError);
		activity.finish();
	}
}
