package app.webview;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;

import webhost.WebHost;

/**
 * Contract for a component bound through init to an activity, WebView, config and host, and told
 * when the WebView is dismissed.
 */
public interface WebViewHost {

    void init(FragmentActivity activity, WebView webView, QFWebViewConfig config, WebHost webHost);

    void onWebViewDismiss();

}
