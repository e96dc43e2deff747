/*
 * Broadcast receiver that reports successful shares to StatReporter as a "room|share" event tagged
 * with the share type. Only broadcasts whose share_result extra equals 200 are reported; a missing
 * extra defaults to -1 and is ignored.
 */
package com.sohu.qianfan.live.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import stats.report.StatParams;
import stats.report.StatReporter;

/**
 * 分享之后回调 统计
 */
class ShareResultReceiver extends BroadcastReceiver {
	final PrePublishSettingActivity activity ;
	ShareResultReceiver(PrePublishSettingActivity activity) {
		this.activity = activity ;
	}
    @Override
    public void onReceive( Context context , Intent intent ) {
        int type = intent.getIntExtra( "share_type" , -1 );
        int result = intent.getIntExtra( "share_result" , -1 );
        if ( result == 200 ) {
            String params = "";
            // Types 1 to 5 map to "success|N"; any other type, including a missing one (-1),
            // leaves params empty and is reported as "success|1".
            switch ( type ) {
                case 1:
                    params = "success|1";
                    break;
                case 2:
                    params = "success|2";
                    break;
                case 3:
                    params = "success|3";
                    break;
                case 4:
                    params = "success|4";
                    break;
                case 5:
                    params = "success|5";
                    break;
            }
            StatReporter.reportEvent( "room|share" , TextUtils.isEmpty( params ) ? "success|1" : params , StatParams.getInstance() );
        }
    }
}
