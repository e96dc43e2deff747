/*
 * Handles the reply that supplies the stream push address. On status 200 with a non-empty pushUrl,
 * it builds a LiveRoomInfo from the activity's room settings, starts LiveShowActivity, releases
 * the camera and finishes the setup screen. Other statuses toast the server's message, and parse
 * or network failures show a network error.
 */
package com.sohu.qianfan.live.ui;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.live.bean.LiveRoomInfo;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.AppLogger;
import com.sohu.qianfan.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 获取推流地址后进入直播
 */
class PublishInfoCallback extends ApiRequest.StringCallback {

	final PrePublishSettingActivity activity ;
	PublishInfoCallback(PrePublishSettingActivity activity) {
		this.activity = activity ;
	}

	@Override
	public void onRawJson( String response ) {
		AppLogger.e("xx", response);
		try {
			JSONObject json = new JSONObject(response);
			int status = json.optInt("status");
			if (status == 200){
				JSONObject body = json.optJSONObject("message");
				String liveUrl = body.optString("pushUrl");
				String streamName = body.optString("streamName");
				String streamPlan = body.optString("streamPlan");
				// A 200 reply with an empty pushUrl falls through: the loading dialog still closes
				// in onFinish, but no message is shown.
				if (!TextUtils.isEmpty(liveUrl)){
					LiveRoomInfo bean = new LiveRoomInfo(liveUrl,streamName,streamPlan);
					bean.roomName = activity.roomName;
					bean.remark  = activity.anchorName;
					bean.tag = activity.todayBean;
					bean.extra = activity.extraInfo;
					bean.visible = activity.hasFrontCamera;
					bean.roomId = activity.roomId;
					bean.enabled = !activity.showSign;
					LiveShowActivity.startLiveShow(activity, bean, QianFanContext.getUserIp(), true);
					activity.releaseCamera();
					activity.finish();
				}
			} else {
				String message = json.optString("message");
				ToastUtils.showShort(activity,message);
				}
		} catch (Exception e) {
			e.printStackTrace();
			activity.showNetworkError();
		}
	}

	@Override
	public void onVolleyError( VolleyError volleyError ) {
		activity.showNetworkError();
	}

	@Override
	public void onFinish() {
		// After a successful start the activity is finishing, so its flag and dialog are left
		// alone; otherwise roomCreated is reset so another attempt can be made.
		if ( !activity.isFinishing() ) {
			activity.roomCreated = false;
			activity.loadingDialog.dismiss();
		}
	}
}
