/*
 * Shows the payment agreement page bundled in the app's assets inside a WebView under a titled
 * layout, with JavaScript enabled.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;

public class PayDealActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_term_service, "收费协议");
        initWebView();
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.activity_webview);
        // The page is read from the APK's assets folder, so it needs no network.
        webView.loadUrl("file:///android_asset/PayDeal.html");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocus();
        // Loading the URL here and returning true keeps every followed link inside this WebView
        // instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PayDealActivity.class);
        context.startActivity(intent);
    }
}
