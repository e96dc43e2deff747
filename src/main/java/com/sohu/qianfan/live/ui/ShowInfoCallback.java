/*
 * Handles the room info request for LiveShowActivity. A successful reply is stored in
 * LiveDataManager and passed to the content page. Status 304 shows a kicked-out toast and calls
 * preloadNeighbors(1000), and status 305 shows a forbidden dialog and pauses the player. Other
 * server errors and network errors call initLiveConfig again while retries remain, and each upload
 * a log line. onFinish records the room-enter statistic.
 */
package com.sohu.qianfan.live.ui;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.bean.ShowMessageBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

import app.live.controller.LiveDataManager;
import app.live.controller.LiveShowStatistics;
import app.dialog.ForbiddenDialog;
import app.live.LiveNetApi;

class ShowInfoCallback extends ApiRequest.ResultCallback<ShowMessageBean> {

    final LiveShowActivity activity;

    ShowInfoCallback( LiveShowActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onSuccess( ShowMessageBean response ) throws Exception {
        LiveDataManager.getInstance().setShowMessage( response );
        activity.getContentPage().onShowMessage( response );
    }

    @Override
    public void onServerError( int status , String message ) throws Exception {
        if ( 304 == status ) {
            ToastUtils.showResShort( QianFanContext.getInstance() , R.string.you_have_been_kick_out );
            activity.preloadNeighbors( 1000 );
        } else if ( status == 305 ) {
            ForbiddenDialog forbiddenDialog = new ForbiddenDialog( activity , message );
            forbiddenDialog.show();
            activity.getPlayerService().pause();
        } else {
            // retryCount lives on the activity, so server and network failures share one budget:
            // at count 2 a failure retries once more (count 3), and later failures only log "retry
            // : 3".
            if ( activity.retryCount < 3 ) {
                activity.retryCount++;
                activity.initLiveConfig();
            }
            LiveNetApi.uploadResponseLog( message + " retry : " + activity.retryCount );
        }
    }

    @Override
    public void onVolleyError( VolleyError volleyError ) {
        if ( activity.retryCount < 3 ) {
            activity.retryCount++;
            activity.initLiveConfig();
        }
        LiveNetApi.uploadResponseLog( volleyError.toString() + " retry : " + activity.retryCount );
    }

    @Override
    public void onFinish() {
        LiveShowStatistics.getInstance().statEnter();
    }
}
