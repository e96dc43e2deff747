/*
 * Pull-to-refresh on ApplyPhoneLiveActivity reloads the WebView's current URL; this listener does
 * not stop the spinner.
 */
package com.sohu.qianfan.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;

class ReloadRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final ApplyPhoneLiveActivity activity;

    ReloadRefreshListener(ApplyPhoneLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.webView.loadUrl(activity.webView.getUrl());
    }
}
