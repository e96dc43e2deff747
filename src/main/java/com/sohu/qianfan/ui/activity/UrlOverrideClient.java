/*
 * WebViewClient for TermServiceActivity that loads each navigated URL in the same WebView and
 * returns true, so the system never hands links to an outside browser.
 */
package com.sohu.qianfan.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlOverrideClient extends WebViewClient {

    UrlOverrideClient(final TermServiceActivity activity) {
        this.activity = activity;
    }

    final TermServiceActivity activity;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
