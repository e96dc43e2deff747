package com.sohu.qianfan.utils;

import android.webkit.JavascriptInterface;

import util.MainThread;

/**
 * The bridge that the app's older web pages call as window.jSInterface: javaFragment opens a
 * screen, javaFunction runs an app function, javaShow opens a show. Each call is handed to the
 * WebViewCallback on the main thread.
 */
public class JsInterface {

    public interface WebViewCallback {
        void onFragment(String fragmentType, String url);

        void onFunction(String funcType);

        void onShow(String type, String value);
    }

    private WebViewCallback callback;

    public void setWvClientClickListener(WebViewCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void javaFragment(final String type, final String url) {
        MainThread.runAndWait(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFragment(type, url);
                }
            }
        });
    }

    @JavascriptInterface
    public void javaFunction(final String type) {
        MainThread.runAndWait(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFunction(type);
                }
            }
        });
    }

    @JavascriptInterface
    public void javaShow(final String type, final String value) {
        MainThread.runAndWait(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onShow(type, value);
                }
            }
        });
    }
}
