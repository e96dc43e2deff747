/*
 * Forwards the three PayPal result calls that page JavaScript makes on this bridge object to a
 * PayResultListener. Each call is wrapped in a Runnable and passed to MainThread.runAndWait, not
 * sent to the listener straight from the WebView's bridge thread.
 */
package com.sohu.qianfan.view.webapp.js;

import android.webkit.JavascriptInterface;

import ui.webview.PayResultListener;

import util.MainThread;

/**
 * 原生是安卓app和html 交互的事件声明类
 */
public class PayPalJsEvent {

    /**
     * Set once by the constructor and never null-checked, so a null listener fails inside the
     * Runnable on the first call.
     */
    private PayResultListener listener;

    public PayPalJsEvent(PayResultListener listener) {
        this.listener = listener;
    }

    /**
     * The amount string from the page is passed through unchanged. No parsing or checking is done
     * here.
     */
    @JavascriptInterface
    public void onPaySuccess(final String money) {
        MainThread.runAndWait(new Runnable() {
            @Override
            public void run() {
                listener.onPaySuccess(money);
            }
        });
    }

    @JavascriptInterface
    public void onPayFailed() {
        MainThread.runAndWait(new Runnable() {
            @Override
            public void run() {
                listener.onPayFailed();
            }
        });
    }

    @JavascriptInterface
    public void onPayCancel() {
        MainThread.runAndWait(new Runnable() {
            @Override
            public void run() {
                listener.onPayCancel();
            }
        });
    }
}
