/*
 * Keeps PaypalActivity navigation inside its WebView. It syncs cookies for URLs containing the
 * payment host before loading them, and stops any page load that hits an SSL error.
 */
package com.sohu.qianfan.ui.activity;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import app.util2.AppUtils;


class PaypalWebViewClient extends WebViewClient {

    final PaypalActivity activity;

    PaypalWebViewClient(PaypalActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Either scheme matches, and the host string may appear anywhere in the URL, not only as
        // its host part.
        if (url.contains("http://pay.host.example") || url.contains
                ("https://pay.host.example")) {
            AppUtils.syncCookies(activity, url);
        }
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // cancel stops the load instead of proceeding past the certificate error.
        handler.cancel();
    }
}
