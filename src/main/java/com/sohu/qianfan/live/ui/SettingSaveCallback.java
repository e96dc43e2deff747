/*
 * Saves the server's publish configuration string in LivePrefs on success and marks the settings
 * request as done through activity.requestSent.
 */
package com.sohu.qianfan.live.ui;

import app.live.LivePrefs;
import com.sohu.qianfan.net.ApiRequest;

/***
 * 直播设置持久化存储
 */
class SettingSaveCallback extends ApiRequest.ResultCallback<String> {
	final PrePublishSettingActivity activity ;
	SettingSaveCallback(PrePublishSettingActivity activity) {
		this.activity = activity ;
	}
    @Override
    public void onSuccess( String response ) {
        LivePrefs.setPublishConfig( response );
        activity.requestSent = true;
    }
}
