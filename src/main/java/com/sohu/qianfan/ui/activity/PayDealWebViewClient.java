/*
 * Keeps every link followed on the PayDealActivity page inside the same WebView by loading it
 * there and reporting the navigation as handled.
 */
package com.sohu.qianfan.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PayDealWebViewClient extends WebViewClient {

    final PayDealActivity activity;

    PayDealWebViewClient(PayDealActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
