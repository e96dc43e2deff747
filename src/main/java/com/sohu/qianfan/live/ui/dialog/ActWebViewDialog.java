/*
 * Shows an H5 activity page in a bottom dialog that is half the screen tall. While the dialog is
 * open it hides the activity image it was given, and it shows that image again on dismiss. Callers
 * open it with showUrl, which shows the dialog, stores the URL and loads it with the user id,
 * anchor id and app version appended; plain show() throws. onContentReady wires the WebView,
 * pull-to-refresh and the progress spinner. callJs pushes JSON into the loaded page through a
 * javascript: URL, and room links the page opens are forwarded to HomePageActivity.
 */
package com.sohu.qianfan.live.ui.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.live.controller.LiveDataManager;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.live.ui.views.LiveActInfoImageView;
import com.sohu.qianfan.home.HomePageActivity;
import app.util2.DensityUtil;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.view.QianFanWebView;
import app.util2.AppUtils;

/**
 * 加载H5活动页
 */
public class ActWebViewDialog extends BaseGravityDialog implements View.OnClickListener, QianFanWebView.WebViewHost {

    /**
     * Raw URL as passed to showUrl. buildUrl appends the query parameters on each reload without
     * storing the result back here, so parameters never pile up across reloads.
     */
    private String url;
    private LiveDataManager userInfo;
    private LiveActInfoImageView actInfoImage;
    private ViewGroup rootView;
    private int rootHeight;
    public QianFanWebView webView;
    SwipeRefreshLayout refreshLayout;

    public ActWebViewDialog(Context context, LiveActInfoImageView liveActInfoImage) {
        super(context, R.style.QFBaseDialog);
        actInfoImage = liveActInfoImage;
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_act_webview;
    }

    /**
     * The order of steps matters: the dialog is shown, then url is set, then reloadPage reads url
     * through buildUrl. reloadPage also uses webView, which is assigned in onContentReady.
     */
    public void showUrl(String actUrl) {
        if (actInfoImage != null) {
            actInfoImage.setVisibility(View.GONE);
        }
        super.show();
        url = actUrl;
        reloadPage();
    }

    @Override
    public void show() {
        // Throwing here forces every caller through showUrl, so the dialog never opens without a
        // URL to load.
        throw new IllegalStateException("you must put a url");
    }

    @Override
    public void onContentReady(View decorView) {
        decorView.setBackgroundColor(Color.TRANSPARENT);
        // Example: a screen height of 1920 px gives a root height of 960 px, so the page covers
        // the bottom half.
        rootHeight = DensityUtil.getInstance(getContext()).getScreenHeight() / 2;
        rootView = (ViewGroup) findViewById(R.id.root_act_view);
        rootView.getLayoutParams().height = rootHeight;

        refreshLayout = (SwipeRefreshLayout) decorView.findViewById(R.id.act_fragment_swipe_refresh);
        webView = (QianFanWebView) decorView.findViewById(R.id.act_fragment_webview);
        refreshLayout.setColorSchemeResources(R.color.common_red_text_color);
        webView.setHost(this);
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // With LOAD_NO_CACHE every load, including a pull-to-refresh, fetches the page from the
        // network instead of the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        configureSettings(webSettings);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocus();
        refreshLayout.setOnRefreshListener(new WebRefreshListener(this));
        webView.setWebViewClient(new WebErrorClient(this));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the spinner is always stopped, which also ends a pull-to-refresh. Below
                // 100 it is started, subject to the isRefreshing() check.
                if (newProgress == 100) {
                    refreshLayout.setRefreshing(false);
                } else if (!refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(true);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Cookies are synced for the fully built URL before loadUrl, so the sync comes before the page
     * request.
     */
    private void reloadPage() {
        String webUrl = buildUrl();
        AppUtils.syncCookies(getContext(), webUrl);
        webView.loadUrl(webUrl);
    }

    /**
     * Reads the user id and anchor id from LiveDataManager on every call; a null id becomes an
     * empty string, so the URL gets "useruid=" rather than "useruid=null". The separator depends
     * on whether url already has a query: "/act" becomes "/act?useruid=5&anchoruid=9&var=3.1",
     * while "/act?x=1" becomes "/act?x=1&useruid=5&anchoruid=9&var=3.1".
     */
    private String buildUrl() {
        userInfo = LiveDataManager.getInstance();
        String uid = (userInfo.getUserId() == null) ? "" : userInfo.getUserId();
        String anchoruid = (userInfo.getAnchorUid() == null) ? "" : userInfo.getAnchorUid();
        String newurl;
        if (url.contains("?")) {
            newurl = url + "&useruid=" + uid + "&anchoruid=" + anchoruid + "&var=" + DeviceInfo.getInstance()
                    .getVersionName();
        } else {
            newurl = url + "?useruid=" + uid + "&anchoruid=" + anchoruid + "&var=" + DeviceInfo.getInstance()
                    .getVersionName();
        }
        return newurl;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void configureSettings(WebSettings settings) {
        settings.setSavePassword(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void onBack() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Shows the activity image again, undoing what showUrl hid, before the dialog closes. onBack
     * also closes the dialog through this method.
     */
    @Override
    public void dismiss() {
        if (actInfoImage != null) {
            actInfoImage.setVisibility(View.VISIBLE);
        }
        super.dismiss();
    }

    /**
     * Passes the URL the page asked to open as the "room_id" extra, with action "web_trun_room",
     * in an intent to HomePageActivity.
     */
    @Override
    public void onOpenUrl(String url) {
        Intent intent = new Intent(getContext(), HomePageActivity.class);
        intent.setAction("web_trun_room");
        intent.putExtra("room_id", url);
        getContext().startActivity(intent);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Does nothing unless the dialog is showing and webView exists. The JSON is escaped and
     * wrapped in single quotes as the single argument to the page's APPExecuteFrontendFunc.
     */
    public void callJs(String json) {
        if (isShowing() && webView != null) {
            webView.loadUrl("javascript:APPExecuteFrontendFunc('" + escapeJsString(json) + "')");
        }
    }

    // 转义后作为JS单引号字符串参数传入
    private static String escapeJsString(String value) {
        // Backslashes are escaped first, so the backslashes added later for quotes and line breaks
        // are not doubled. Example: it's becomes it\'s and a\b becomes a\\b. A null value returns
        // null.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

}
