package com.sohu.qianfan.qfhttp.socket;

import app.download3.SocketCallback;

/**
 * A subscription to the packets a chat socket pushes under one op (event), optionally narrowed to
 * one code; each packet's body reaches the callback. See SocketClient for the packets.
 */
public final class QFSocketRequest {
    private final String url;
    private final String event;
    private int code;
    private boolean once;

    private QFSocketRequest(String url, String event) {
        this.url = url;
        this.event = event;
    }

    public static QFSocketRequest create(String url, String event) {
        return new QFSocketRequest(url, event);
    }

    /**
     * true: the subscription ends after its first packet; false (the default): it lasts until
     * unsubscribed.
     */
    public QFSocketRequest setFlag(boolean once) {
        this.once = once;
        return this;
    }

    /**
     * Only packets carrying this code; such a subscription is dropped with unsubscribeWithCode.
     */
    public QFSocketRequest setCode(int code) {
        this.code = code;
        return this;
    }

    public void subscribe(SocketCallback<?> callback) {
        SocketClient.subscribe(url, event, code, once, callback);
    }

    public static void unsubscribe(String url, String event) {
        SocketClient.unsubscribe(url, event, 0);
    }

    public static void unsubscribeWithCode(String url, String event, int code) {
        SocketClient.unsubscribe(url, event, code);
    }
}
