package com.sohu.qianfan.view;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A download that a page of QianFanWebView starts goes to the system, which opens the file's URL
 * in the app that takes it (the browser's downloader).
 */
class GiftBuyCallback implements DownloadListener {

    final QianFanWebView webView;

    GiftBuyCallback(QianFanWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            webView.context.startActivity(intent);
        } catch (Exception e) {
            // no app takes this URL
        }
    }
}
