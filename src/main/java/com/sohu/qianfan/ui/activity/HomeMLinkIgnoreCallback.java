/*
 * Like HomeMLinkEmptyCallback, execute ignores the parameters, URI and context and takes no
 * action, so the matching link is swallowed silently.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Context;
import android.net.Uri;

import com.zxinsight.mlink.MLinkCallback;

import java.util.Map;

class HomeMLinkIgnoreCallback implements MLinkCallback {
    final HomePageActivity activity;

    HomeMLinkIgnoreCallback(HomePageActivity activity) {
        this.activity = activity;
    }


    @Override
    public void execute(Map param, Uri originUri, Context context) {
        // 什么都不要做
    }
}
