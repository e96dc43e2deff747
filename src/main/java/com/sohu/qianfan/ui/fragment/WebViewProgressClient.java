/*
 * Shows the owner fragment's refresh spinner while its WebView page loads, and stops it once
 * progress reaches 100.
 */
package com.sohu.qianfan.ui.fragment;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebViewProgressClient extends WebChromeClient {
    final WebViewFragment owner;

    WebViewProgressClient(WebViewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            owner.refreshLayout.setRefreshing(false);
        } else {
            // Checked first so that setRefreshing(true) is not repeated on every progress step
            // below 100.
            if (!owner.refreshLayout.isRefreshing()) {
                owner.refreshLayout.setRefreshing(true);
            }
        }
        super.onProgressChanged(view, newProgress);
    }
}
