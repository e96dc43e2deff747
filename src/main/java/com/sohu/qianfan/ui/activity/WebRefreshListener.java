/*
 * Pull-to-refresh handler that reloads the WebView by loading its current URL again;
 * WebViewStateListener turns the activity's refresh indicator off at 100% progress.
 */
package com.sohu.qianfan.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;

class WebRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    WebRefreshListener(final WebViewActivity activity) {
        this.activity = activity;
    }

    final WebViewActivity activity;

    @Override
    public void onRefresh() {
        activity.webView.loadUrl(activity.webView.getUrl());
    }
}
