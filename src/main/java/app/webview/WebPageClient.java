/*
 * Tracks page loads in an embedded WebView and passes them on to registered WebViewCallbacks in
 * the order they were added. onPageStarted records currentUrl, and the initialUrl on the first
 * start, then resets loading and resourceReported; the error, finish and resource hooks compare
 * against currentUrl and read those flags before notifying listeners. Cookies are synced before
 * each page start and before each http(s) navigation, while other schemes are passed to an
 * external activity.
 */
package app.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import webhost.WebViewCallbacks;

import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.base.view.webapp.QFWebViewDialog;

import app.util2.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public final class WebPageClient extends WebViewClient {

    public List<WebViewCallbacks> listeners = new ArrayList<>();
    public QFWebViewConfig config;
    public String initialUrl;
    public String currentUrl;
    public Context context;
    // true from page start until the current page reports a load error
    public boolean loading;

    /**
     * True only until the first onPageStarted, which is when initialUrl gets set.
     */
    public boolean firstLoad;
    /**
     * Limits the resource-mismatch notification to once per page load; onPageStarted clears it.
     */
    public boolean resourceReported;

    public WebPageClient(Context context, QFWebViewConfig config) {
        this.context = context;
        this.firstLoad = true;
        this.config = config;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Only a failure of the current page changes state; failures of subresources at other URLs
        // are ignored.
        if (TextUtils.equals(currentUrl, failingUrl)) {
            loading = false;
            for (WebViewCallbacks l : listeners) {
                l.onPageStarted();
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        QFWebViewDialog.syncCookies(context, url, config.tertiaryParams);
        currentUrl = url;
        if (firstLoad) {
            firstLoad = false;
            initialUrl = url;
        }
        // 加载之前我们1.设置重载机制为正常 2.重置加载出错的状态
        loading = true;
        resourceReported = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        for (WebViewCallbacks l : listeners) {
            l.onPageFinished();
            if (loading) {
                l.onDestroy();
            }
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        // 检测到加载的是别的url链接，说明当前可能是空url
        if (!TextUtils.equals(currentUrl, url)) {
            // 这一步是保证本次加载周期中只会报告一次
            if (!resourceReported) {
                resourceReported = true;
                for (WebViewCallbacks l : listeners) {
                    l.onError();
                }
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The "http" prefix covers https as well; any other scheme, such as "tel:" or "mailto:",
        // becomes an ACTION_VIEW intent, and returning true stops the WebView from loading it.
        if (!url.startsWith("http")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            DeviceUtils.startActivitySafely(context, intent);
            return true;
        }
        QFWebViewDialog.syncCookies(context, url, config.tertiaryParams);
        return super.shouldOverrideUrlLoading(view, url);
    }

    public String getCurrentUrl() {
        return currentUrl;
    }


    public String getInitialUrl() {
        return initialUrl;
    }


    public boolean isFirstLoad() {
        return firstLoad;
    }

    public void addListener(@NonNull WebViewCallbacks l) {
        listeners.add(l);
    }
}
