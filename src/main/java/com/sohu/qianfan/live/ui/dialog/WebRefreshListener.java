/*
 * Swipe-to-refresh handler for ActWebViewDialog that reloads the URL currently shown in the
 * dialog's WebView.
 */
package com.sohu.qianfan.live.ui.dialog;

import android.support.v4.widget.SwipeRefreshLayout;

class WebRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final ActWebViewDialog dialog;

    WebRefreshListener(ActWebViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRefresh() {
        // Reloads the current URL rather than the one the dialog first opened.
        dialog.webView.loadUrl(dialog.webView.getUrl());
    }
}
