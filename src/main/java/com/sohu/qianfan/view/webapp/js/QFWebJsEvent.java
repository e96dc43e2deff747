/*
 * Exposes five JavaScript-callable entry points that hand page events to a JsBridgeCallback, each
 * through MainThread.runAndWait. javaShow goes to wvShowClickEvent and javaFragment goes to
 * wvFragmentClickEvent. The three javaFunction overloads take one, two or three strings and map to
 * the wvHasClickEvent overload with the same arguments. The type string picks the action on the
 * callback side.
 */
package com.sohu.qianfan.view.webapp.js;

import android.webkit.JavascriptInterface;

import ui.webview.JsBridgeCallback;

import util.MainThread;

/**
 * 原生是安卓app和html 交互的事件声明类
 */
public class QFWebJsEvent {

    private JsBridgeCallback listener;

    public QFWebJsEvent(JsBridgeCallback listener) {
        this.listener = listener;
    }

    /**
     * The single params string is passed as the only element of wvShowClickEvent's varargs, so the
     * callback reads it as params[0].
     */
    @JavascriptInterface
    public void javaShow(final String type, final String params) {
        MainThread.runAndWait(new Runnable() {
            @Override
            public void run() {
                listener.wvShowClickEvent(type, params);
            }
        });
    }

    @JavascriptInterface
    public void javaFragment(final String type, final String url) {
        MainThread.runAndWait(new Runnable() {
            @Override
            public void run() {
                listener.wvFragmentClickEvent(type, url);
            }
        });
    }

    @JavascriptInterface
    public void javaFunction(final String type) {
        MainThread.runAndWait(new Runnable() {
            @Override
            public void run() {
                listener.wvHasClickEvent(type);
            }
        });
    }

    /**
     * paramsJson reaches the callback unparsed. Turning it into JSON, and handling bad input, is
     * left to the callback.
     */
    @JavascriptInterface
    public void javaFunction(final String type, final String paramsJson) {
        MainThread.runAndWait(new Runnable() {
            @Override
            public void run() {
                listener.wvHasClickEvent(type, paramsJson);
            }
        });
    }

    /**
     * jsListener names script that the callback may later run in the page to report a result, as
     * the share, WeChat and VIP pay flows do.
     */
    @JavascriptInterface
    public void javaFunction(final String type, final String paramsJson, final String jsListener) {
        MainThread.runAndWait(new Runnable() {
            @Override
            public void run() {
                listener.wvHasClickEvent(type, paramsJson, jsListener);
            }
        });
    }
}
