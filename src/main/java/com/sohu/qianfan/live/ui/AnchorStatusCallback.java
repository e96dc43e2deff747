/*
 * Reads the server's anchor-status reply for PrePublishSettingActivity and sends the user to the
 * application screen, a review-pending dialog or a rejection dialog. A reply that cannot be
 * parsed, a server error and a network error each end in a toast. onFinish dismisses
 * activity.loadingDialog, so that dialog must exist before the request is sent.
 */
package com.sohu.qianfan.live.ui;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.ui.activity.LiveAnchorApplyActivity;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class AnchorStatusCallback extends ApiRequest.ResultCallback<String> {

    final PrePublishSettingActivity activity ;
	AnchorStatusCallback(PrePublishSettingActivity activity) {
		this.activity = activity ;		
	}

	@Override
    public void onSuccess( String response ) {
        try {
            JSONObject result = new JSONObject( response );
            // optInt yields 0 when "userStatus" is absent or not a number, so such a reply is
            // treated as status 0 and opens the application screen; values other than 0, 1 or 2 do
            // nothing.
            int status = result.optInt( "userStatus" );
            String reason = result.optString( "reason" );
            if ( status == 0 ) {
                LiveAnchorApplyActivity.start( activity.context );
            } else if ( status == 1 ) {
                activity.showShowCheckDialog();
            } else if ( status == 2 ) {
                activity.showRejectDialog( reason );
            }
        } catch ( JSONException e ) {
            ToastUtils.showResShort( activity.context , R.string.live_network_error );
        }

    }

    @Override
    public void onServerError( int status , String msg ) {
        ToastUtils.showShort( activity.context , msg );
    }

    @Override
    public void onVolleyError( VolleyError volleyError ) {
        ToastUtils.showResShort( activity.context , R.string.live_network_error );
    }

    @Override
    public void onFinish() {
        activity.loadingDialog.dismiss();
    }
}
