/*
 * Result callback whose success, server-error and network-error handlers are all empty, so these
 * outcomes leave the screen unchanged.
 */
package com.sohu.qianfan.live.ui;

import com.android.volley.VolleyError;
import com.sohu.qianfan.net.ApiRequest;

class NoOpStringCallback extends ApiRequest.ResultCallback<String> {
	final PrePublishSettingActivity activity ;
	NoOpStringCallback(PrePublishSettingActivity activity) {
		this.activity = activity ;
	}
    @Override
    public void onSuccess( String response ) {

    }

    @Override
    public void onServerError( int status , String msg ) {

    }

    @Override
    public void onVolleyError( VolleyError volleyError ) {

    }
}
