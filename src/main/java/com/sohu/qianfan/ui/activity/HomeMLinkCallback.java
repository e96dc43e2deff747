/*
 * An MLink callback that does the same as the qfshow branch of HomeIntentRouter, but reads the
 * link's parameter map instead of URI query parameters. A non-empty partner is reported as an
 * app|awake stat with wakeFrom, and a non-empty roomId is preloaded as a live room.
 */
package com.sohu.qianfan.ui.activity;

import app.runtime.StatsParams;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sohu.qianfan.utils.LivePreloader;
import com.zxinsight.mlink.MLinkCallback;

import java.util.Map;

import app.stat.StatReporter;

class HomeMLinkCallback implements MLinkCallback {
    final HomePageActivity activity;

    HomeMLinkCallback(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(Map param, Uri originUri, Context context) {
        // The values are cast to String, so a non-string value under any of these keys throws
        // ClassCastException.
        String fromIp = (String) param.get("ip");
        String fromPartner = (String) param.get("partner");
        String roomId = (String) param.get("roomId");
        if (!TextUtils.isEmpty(fromPartner)) {
            StatReporter.reportStat("app|awake", StatsParams.getInstance().withParam("wakeFrom", fromPartner));
        }
        if (!TextUtils.isEmpty(roomId)) {
            LivePreloader.preLoad(roomId, null, activity);
        }
    }
}
