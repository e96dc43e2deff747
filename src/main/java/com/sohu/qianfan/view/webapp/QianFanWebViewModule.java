package com.sohu.qianfan.view.webapp;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.view.webapp.js.QFWebJsEvent;
import com.sohu.qianfan.view.webapp.js.QFWebJsEventImpl;

import app.webview.WebViewHost;
import webhost.WebHost;

/**
 * Joins the app's pages to a WebView: the page's calls (javaShow, javaFragment, javaFunction on
 * "jSInterface", as the other web views of the app name it) reach the app through
 * {@link QFWebJsEventImpl}, which acts through the given host. The web dialog finds this module
 * through the manifest's meta-data (value "QFWebViewModule"); room views create it directly.
 */
public class QianFanWebViewModule implements WebViewHost {

    private QFWebJsEventImpl jsEvent;

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    public void init(FragmentActivity activity, WebView webView, QFWebViewConfig config, WebHost webHost) {
        jsEvent = new QFWebJsEventImpl(activity, webHost);
        webView.addJavascriptInterface(new QFWebJsEvent(jsEvent), "jSInterface");
    }

    @Override
    public void onWebViewDismiss() {
        if (jsEvent != null) {
            jsEvent.onWebViewDismiss();
        }
    }
}
