package com.sohu.qianfan.view.webapp.js;

import android.webkit.JavascriptInterface;

import util.MainThread;


/**
 * JavaScript calls these methods on a WebView bridge thread, not the UI thread. Each one is queued to
 * the main thread (MainThread.runOnMainThread) rather than calling the listener inline.
 */
public class GameJsEvent {
    private GameJsListener listener;

    public GameJsEvent(GameJsListener listener) {
        this.listener = listener;
    }

    /**
     * 充值
     *
     * @param callback 回调
     */
    @JavascriptInterface
    public void charge_pean(final String callback) {
        // The parameter is final so the anonymous Runnable can capture it.
        MainThread.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.charge_pean(callback);
            }
        });
    }

    /**
     * 换房间
     */
    @JavascriptInterface
    public void turn_room() {
        MainThread.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.turn_room();
            }
        });
    }

    /**
     * 登录
     */
    @JavascriptInterface
    public void login() {
        MainThread.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.login();
            }
        });
    }
}
