/*
 * Asks the web view's host, if one is set, to handle back, without checking the page history
 * first.
 */
package com.sohu.qianfan.view;

class WebCallbackRunnable implements Runnable{



    final QianFanWebView.JsClickHandler webViewHolder;
    WebCallbackRunnable(QianFanWebView.JsClickHandler qianFanWebView) {
        this.webViewHolder = qianFanWebView;
    }

    @Override
    public void run() {
        if (webViewHolder.webView.host != null) {
            webViewHolder.webView.host.onBack();
        }
    }
    
}
