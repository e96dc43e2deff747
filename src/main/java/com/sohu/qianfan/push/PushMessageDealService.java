package com.sohu.qianfan.push;

import android.text.TextUtils;

import com.sohu.push.entity.IPushEntity;
import com.sohu.push.service.PushMessageService;
import com.sohu.qianfan.utils.AppLogger;
import com.sohu.qianfan.utils.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageDealService extends PushMessageService {

	@Override
	protected void onMessageArrived(String message, String uri) {
		try {
			AppLogger.debug("PushMessageDealService", "arrived: " + message);
			JSONObject json = new JSONObject(message);
			String extra = json.r("extra");
			if ( !TextUtils.isEmpty(extra)) {
				PushHandler.handlePushMessage(this, extra, "|sPush");
			}
		} catch (JSONException e) {
			AppLogger.debug("PushMessageDealService", "JSONException: " + e);
   		}

	}

	@Override
	protected void onNotificationClicked(IPushEntity message, String uri) {
		AppLogger.debug("PushMessageDealService", "onNotificationClicked: " + message.getExtra());
		PushHandler.openFromNotification(this, message.getExtra());
	}

	@Override
	protected void onRegistered(String appToken, String pushToken, long time, long ipPort) {
		AppLogger.debug("PushMessageDealService", "onRegistered: " + "appToken - " + appToken + " pushToken: " + pushToken);
        
        PushUtils.updateNewsToken(appToken);
        PushUtils.refreshAlias();
        AppUtil.saveAppToken(appToken);
        PushUtils.uploadAlias(appToken);
	}
	
	@Override
	protected void onThridPartyRegistered(String thirdPartyRegistid,String from) {
		AppLogger.debug("PushMessageDealService", "onRegistered__thirdparty_registid:"+thirdPartyRegistid+" from : "+from);
		
	}
}
