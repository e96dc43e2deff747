/*
 * Implements WebHost for a page shown in a dialog. Closing, refreshing, sharing and configuration
 * go to the dialog, and navigation and scripts go to the held WebView. Navigation and script calls
 * are moved to the main thread with runOnUiThread or WebView.post, so callers on other threads can
 * use them.
 */
package webhost;

import android.app.Activity;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.webview.WebPageClient;

import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.base.view.webapp.QFWebViewDialog;
import com.sohu.qianfan.base.view.webapp.QfWebViewInput;
import com.ysbing.yshare_base.YShareConfig;

public class DialogWebHost implements WebHost {

    public WebView webView;

    public Activity activity;

    public QFWebViewDialog dialog;

    public WebPageClient history;

    public DialogWebHost(QFWebViewDialog dialog, Activity activity, WebPageClient history, WebView webview) {
        this.dialog = dialog;
        this.activity = activity;
        this.history = history;
        this.webView = webview;
    }
    @Override
    public void setProgress(int progress) {
    }

    /**
     * Does nothing without a dialog, and dismisses it only when the config's autoClose flag is
     * false.
     */
    @Override
    public void close() {
        if (dialog == null)
            return;

        if(!getConfig().autoClose)
            dialog.dismiss();

    }


    @Override
    public void refresh() {
        dialog.refreshViews();
    }

    /**
     * Steps back in the WebView history when possible; otherwise it falls through to close, so the
     * autoClose rule still applies.
     */
    @Override
    public void goBack2() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(getWebView(DialogWebHost.this).canGoBack()){
                    getWebView(DialogWebHost.this).goBack();
                }else{
                    close();
                }
            }
        });

    }

    /**
     * Reports the page client's isFirstLoad result.
     */
    @Override
    public boolean canGoBack2() {
        return history.isFirstLoad();
    }

    /**
     * Posting runs the javascript: URL on the WebView's thread; the script text is appended
     * unchanged.
     */
    @Override
    public void executeScript(final String script) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                getWebView(DialogWebHost.this).loadUrl("javascript:" + script);
            }
        });
    }

    @Override
    public void showInputDialog(String title, String holder, String key) {
        new QfWebViewInput(activity, title, holder, key, this).show();
    }

    @Override
    public void loadUrl2(final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWebView(DialogWebHost.this).loadUrl(url);
            }
        });

    }

    /**
     * Acts only when the WebView's direct parent is a SwipeRefreshLayout; otherwise the call is
     * ignored.
     */
    @Override
    public void setPullToRefreshEnabled(boolean enable) {
        if(getWebView(this).getParent() instanceof SwipeRefreshLayout){
            ((SwipeRefreshLayout)getWebView(this).getParent()).setEnabled(enable);
        }
    }

    @Override
    public void share(YShareConfig shareConfig, com.ysbing.yshare_base.YShareListener shareCallback) {
        if (dialog == null)
            return;

        dialog.share(shareConfig, shareCallback);
    }

    /**
     * Reads the dialog's config without a null check, so it needs a dialog; close checks for one
     * before calling it.
     */
    @Override
    public QFWebViewConfig getConfig() {

        return dialog.getConfig();

    }

    /**
     * Static accessor the inner runnables use to reach the webView field.
     */
    public static WebView getWebView(DialogWebHost webHost){
        return webHost.webView;
    }

}
