/*
 * On an MLink hit, posts a HomeMLinkRefreshRunnable to the activity's decor view. showApplyFlow
 * then runs on the UI thread after the current message, not inside the MLink call.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Context;
import android.net.Uri;

import com.zxinsight.mlink.MLinkCallback;

import java.util.Map;

class HomeMLinkRefreshCallback implements MLinkCallback {
    final HomePageActivity activity;

    HomeMLinkRefreshCallback(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(Map param, Uri originUri, Context context) {
        activity.getWindow().getDecorView().post(new HomeMLinkRefreshRunnable(this));
    }
}
