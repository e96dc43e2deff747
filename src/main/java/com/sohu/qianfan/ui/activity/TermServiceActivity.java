package com.sohu.qianfan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;

/**
 * 版权保护
 */
public class TermServiceActivity extends BaseActivity {
    private WebView webView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity helper sets the layout together with its title bar.
        setContentViewWithTitle(R.layout.activity_term_service, R.string.copyright);
        initWebView();
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.activity_webview);
        // Content is the bundled asset term_service.html, not a remote page; JavaScript is enabled
        // for it, and UrlOverrideClient is set after the load call.
        webView.loadUrl("file:///android_asset/" + "term_service.html");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Scrollbars overlay the page instead of taking layout width.
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocus();
        webView.setWebViewClient(new UrlOverrideClient(this));
    }

    /**
     * Builds the explicit intent so callers need only pass a Context.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, TermServiceActivity.class));
    }

}
