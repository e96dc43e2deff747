/*
 * Full-height activity that shows a web page in a WebView under a title bar styled from the
 * PassportSDKUtil singleton. loadContent reads the URL from the launching Intent and loads it
 * directly. If cookies are requested, it first fetches them with getH5Cookies, sets them for the
 * page's domain on the UI thread, and only then loads. The title follows the page via
 * TitleChromeClient, and the back key walks the WebView history first. Closing yields RESULT_OK; a
 * failed cookie fetch yields RESULT_CANCELED.
 */
package com.sohu.passport.core;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sohu.passport.common.HttpCallBack;
import com.sohu.passport.core.beans.GetH5CookiesData;
import com.sohu.passport.sdk.PassportSDKUtil;

import com.sohu.qianfan.R;

public class WebViewActivity extends Activity {

    public WebView webView;
    public TextView titleView;
    public ImageView closeButton;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_sdk_webview);
        final WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT; //全屏
        getWindow().setAttributes(wlp);
        PassportSDKUtil sdkUtil = PassportSDKUtil.getInstance();
        LinearLayout titleBar = findViewById(R.id.pp_sdk_webview_actionbar);
        titleBar.setBackgroundColor(sdkUtil.getH5pageTitleBackground());
        // The layout params are changed in place without calling setLayoutParams, which takes
        // effect because this runs in onCreate before the first layout pass.
        titleBar.getLayoutParams().height = sdkUtil.getH5pageTitleSize();
        // close button
        closeButton = findViewById(R.id.pp_sdk_webview_actionbar_back);
        closeButton.setImageResource(sdkUtil.getH5pageCloseIconId());
        closeButton.setColorFilter(sdkUtil.getH5pageTitleTextColor());
        closeButton.setOnClickListener(this::onCloseClicked);
        // title view
        titleView = findViewById(R.id.pp_sdk_webview_actionbar_title);
        titleView.setTextSize(sdkUtil.getH5pageTitleTextSize());
        titleView.setTextColor(sdkUtil.getH5pageTitleTextColor());

        // content
        webView = findViewById(R.id.pp_sdk_webview_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setTextZoom(100);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.setWebChromeClient(new TitleChromeClient());
        webView.setBackgroundColor(sdkUtil.getH5pageBackground());
        // Called last because it needs webView and its settings in place; on the cookie path the
        // page loads only later, from the network callback.
        loadContent();
    }

    private void onCloseClicked(View view) {
        setResult(Activity.RESULT_OK);
        finish();
    }

    public final void loadContent() {
        // Input comes from the Intent extras PP_WEB_URL, PP_WEB_NEED_COOKIES, PP_WEB_PASSPORT and
        // PP_WEB_TOKEN. A missing cookie flag counts as false, so the URL loads at once.
        final String url = getIntent().getStringExtra("PP_WEB_URL");
        boolean needCookies = getIntent().getBooleanExtra("PP_WEB_NEED_COOKIES", false);
        if (needCookies) {
            String passport = getIntent().getStringExtra("PP_WEB_PASSPORT");
            String token = getIntent().getStringExtra("PP_WEB_TOKEN");
            // The callback may arrive off the UI thread, which is why the WebView, the cookie
            // manager and finish are touched only inside runOnUiThread.
            PassportSDKUtil.getInstance().getH5Cookies(this, passport, token, new HttpCallBack<GetH5CookiesData>() {
                @Override
                public void onSuccess(final GetH5CookiesData data) {
                    try {
                        // getGid is called inside the try before switching threads. If it throws,
                        // the exception is printed and the screen neither loads nor finishes.
                        String gid = PassportSDKUtil.getInstance().getGid(getApplicationContext());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (data.isSuccessful()) {
                                    if (webView == null) {
                                        return;
                                    }
                                    // The domain starts as the bare host plus "/", e.g. host
                                    // m.example.org gives m.example.org/. A host ending in the
                                    // checked suffix is widened to that parent domain with a
                                    // leading dot, so sibling subdomains share the cookies.
                                    String host = Uri.parse(url).getHost();
                                    String topDomain = host + "/";
                                    if (topDomain.endsWith(".sohu.com/")) {
                                        topDomain = ".sohu.com";
                                    }
                                    CookieManager cookieManager = CookieManager.getInstance();
                                    cookieManager.setAcceptCookie(true);
                                    cookieManager.setAcceptThirdPartyCookies(webView, true);
                                    // Each setCookie call adds one name=value pair for topDomain.
                                    // The token comes from the Intent, gidinf from getGid and the
                                    // pp values from the fetched data, while jumpCenter is fixed
                                    // to false.
                                    cookieManager.setCookie(topDomain, "sstoken=" + token + ";");
                                    cookieManager.setCookie(topDomain, "gidinf=" + gid + "; ");
                                    cookieManager.setCookie(topDomain, "ppinf=" + data.getData().ppinf + "; ");
                                    cookieManager.setCookie(topDomain, "ppok=" + data.getData().ppok + "; ");
                                    cookieManager.setCookie(topDomain, "pprdig=" + data.getData().pprdig + "; ");
                                    cookieManager.setCookie(topDomain, "ppsmu=" + data.getData().ppsmu + "; ");
                                    cookieManager.setCookie(topDomain, "jumpCenter=false; ");
                                    // The page loads only after every cookie is set, so the first
                                    // request already carries them.
                                    webView.loadUrl(url);
                                } else {
                                    setResult(Activity.RESULT_CANCELED);
                                    finish();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(final Exception ex) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                        }
                    });
                }
            });
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press is consumed only when the WebView has history to go back to; otherwise it
        // falls through to the default back handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public class TitleChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (titleView != null) {
                titleView.setText(title == null ? "" : title);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }
    }
}
