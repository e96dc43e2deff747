/*
 * Shows a web page in a titled screen with pull-to-refresh. start puts the URL and title into an
 * Intent. onCreate sets the title from that extra, then initWebView reads the URL, attaches a
 * refresh listener, syncs cookies and loads the page. It then sets a click listener on the web
 * view; both listeners receive this activity.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.view.QianFanWebView;
import app.util2.AppUtils;

public class ApplyPhoneLiveActivity extends BaseActivity {


    /**
     * These keys are written by start and read in onCreate and initWebView, so renaming only one
     * side makes the read return null.
     */
    public static final String EXTRA_URL = "URL";
    public static final String EXTRA_TITLE_NAME = "titleName";
    public QianFanWebView webView;
    SwipeRefreshLayout swipeRefreshLayout;
    public static final String AGREEMENT_URL = "http://live.example/user/h5/agreement.do";
    public static final String OPERATION_STANDARD_URL = "http://live.example/help/h5/operation_standard/anchor.html";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_apply_show, 0);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE_NAME));
        initWebView();
    }

    private void initWebView() {
        String url = getIntent().getStringExtra(EXTRA_URL);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(new ReloadRefreshListener(this));
        swipeRefreshLayout.setColorSchemeResources(R.color.black);
        webView = (QianFanWebView) findViewById(R.id.activity_webview);
        // Syncs cookies for the same URL before it is given to the WebView.
        AppUtils.syncCookies(this, url);
        webView.loadUrl(url);
        webView.setWvClientClickListener(new ApplyWebChromeListener(this));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Launching through this method keeps the extra keys consistent; a null url or name is passed
     * through unchanged to loadUrl or setTitle.
     */
    public static void start(Context context, String url, String name) {
        Intent intent = new Intent(context, ApplyPhoneLiveActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE_NAME, name);
        context.startActivity(intent);
    }
}
