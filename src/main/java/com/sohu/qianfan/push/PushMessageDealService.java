/*
 * Receives callbacks from the push SDK service and routes them into PushHandler. Arrived messages
 * are unwrapped and shown, clicks are reopened, and registration stores and uploads the app token.
 */
package com.sohu.qianfan.push;

import android.text.TextUtils;

import com.sohu.push.entity.IPushEntity;
import com.sohu.push.service.PushMessageService;
import com.sohu.qianfan.utils.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;
import app.util2.AppUtils;

public class PushMessageDealService extends PushMessageService {

	@Override
	protected void onMessageArrived(String message, String uri) {
		try {
			AppLogger.d("PushMessageDealService", "arrived: " + message);
			JSONObject json = new JSONObject(message);
			// Only the nested extra string carries the app payload. The channel suffix |sPush is
			// appended to the stat labels, so type 1 with id 7 reports 1|7|sPush.
			String extra = json.optString("extra");
			if ( !TextUtils.isEmpty(extra)) {
				PushHandler.handlePushMessage(this, extra, "|sPush");
			}
		} catch (JSONException e) {
			// Only JSONException is caught here; the message is logged and nothing is shown.
			AppLogger.d("PushMessageDealService", "JSONException: " + e);
   		}

	}

	@Override
	protected void onNotificationClicked(IPushEntity message, String uri) {
		AppLogger.d("PushMessageDealService", "onNotificationClicked: " + message.getExtra());
		// Clicks pass no channel suffix, so the labels reported on that path carry only the type
		// and id.
		PushHandler.openFromNotification(this, message.getExtra());
	}

	@Override
	protected void onRegistered(String appToken, String pushToken, long time, long ipPort) {
		AppLogger.d("PushMessageDealService", "onRegistered: " + "appToken - " + appToken + " pushToken: " + pushToken);
        
        PushUtils.updateNewsToken(appToken);
        PushUtils.refreshAlias();
        AppUtils.saveAppToken(appToken);
        PushUtils.uploadAlias(appToken);
	}
	
	@Override
	protected void onThridPartyRegistered(String thirdPartyRegistid,String from) {
		AppLogger.d("PushMessageDealService", "onRegistered__thirdparty_registid:"+thirdPartyRegistid+" from : "+from);
		
	}
}
