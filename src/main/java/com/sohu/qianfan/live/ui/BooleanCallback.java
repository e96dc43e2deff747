/*
 * Saves the server's boolean answer in UserInfoStore as the anchor secret flag; only onSuccess is
 * overridden here, so no other outcome is handled in this class.
 */
package com.sohu.qianfan.live.ui;

import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.UserInfoStore;

/**
 * 是否可以直播
 */
class BooleanCallback extends ApiRequest.ResultCallback<Boolean> {
	final PrePublishSettingActivity activity ;
	BooleanCallback(PrePublishSettingActivity activity) {
		this.activity = activity ;
	}
    @Override
    public void onSuccess( Boolean response ) throws Exception {
        UserInfoStore.setAnchorSecret( response );
    }
}
