/*
 * Back action for the web view: goes back in page history when possible, and only when none is
 * left asks the host, if set, to handle back.
 */
package com.sohu.qianfan.view;

class WebBackRunnable implements Runnable {


    final QianFanWebView.JsClickHandler webViewHolder;

    WebBackRunnable(QianFanWebView.JsClickHandler qianFanWebView) {
        webViewHolder = qianFanWebView;
    }

    @Override
    public void run() {
        if (webViewHolder.webView.canGoBack()) {
            webViewHolder.webView.goBack();
        } else {
            if (webViewHolder.webView.host != null) {
                webViewHolder.webView.host.onBack();
            }
        }
    }
    
}
