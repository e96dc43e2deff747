/*
 * A minimal WebHost around a bare WebView: only progress reporting and script execution do
 * anything. Every other operation is empty, canGoBack2 reports false and getConfig returns null,
 * so callers must cope with a missing config.
 */
package webhost;

import android.webkit.WebView;

import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.ysbing.yshare_base.YShareConfig;

public class SimpleWebHost implements WebHost {


    public WebView webView;

    public ProgressListener listener;

    public SimpleWebHost(WebView webView, ProgressListener listener) {
        this.webView = webView;
        this.listener=listener;
    }

    /**
     * Forwards progress to the listener when one was supplied; a null listener is allowed.
     */
    @Override
    public void setProgress(int progress) {

        if(listener!=null){
            listener.onProgress(progress);
        }
    }




    @Override
    public void close() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void goBack2() {

    }

    @Override
    public boolean canGoBack2() {
        return false;
    }

    /**
     * Posts the javascript: URL to the WebView's queue so it runs on the thread that owns the
     * view.
     */
    @Override
    public void executeScript(final String script) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                getWebView(SimpleWebHost.this).loadUrl("javascript:" + script);
            }
        });
    }

    @Override
    public void showInputDialog(String title, String holder, String key) {

    }

    @Override
    public void loadUrl2(String url) {

    }

    @Override
    public void setPullToRefreshEnabled(boolean enable) {

    }

    @Override
    public void share(YShareConfig shareConfig, com.ysbing.yshare_base.YShareListener shareCallback) {

    }

    @Override
    public QFWebViewConfig getConfig() {
        return null;
    }

    public static WebView getWebView(SimpleWebHost simpleWebHost){

        return simpleWebHost.webView;
    }


    /**
     * Receives each progress value passed to setProgress.
     */
    public interface ProgressListener{
        void onProgress(int progress);
    }

}
