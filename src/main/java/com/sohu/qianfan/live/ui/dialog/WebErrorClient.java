/*
 * WebViewClient for ActWebViewDialog. It keeps every navigation inside the same WebView. When a
 * load error arrives while the dialog is showing, it shows a network toast and closes the dialog.
 */
package com.sohu.qianfan.live.ui.dialog;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.ToastUtils;

class WebErrorClient extends WebViewClient {

    final ActWebViewDialog dialog;

    WebErrorClient(ActWebViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps navigation in this WebView instead of
        // handing it to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Under this overload, only main-frame failures close the dialog. Failed subresources such
        // as images are ignored.
        if (request.isForMainFrame() && dialog.isShowing()) {
            ToastUtils.showShort(dialog.getContext(), dialog.getContext().getResources().getString(R.string.no_network));
            dialog.dismiss();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // This older overload has no request, so any reported error closes the dialog while it is
        // showing.
        if (dialog.isShowing()) {
            ToastUtils.showShort(dialog.getContext(), dialog.getContext().getResources().getString(R.string.no_network));
            dialog.dismiss();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }
}
