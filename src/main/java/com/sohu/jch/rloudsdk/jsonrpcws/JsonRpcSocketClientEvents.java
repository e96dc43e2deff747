package com.sohu.jch.rloudsdk.jsonrpcws;

import com.sohu.jch.rloud.util.RLError;

/**
 * What JsonRpcSocketClient tells its user: the socket's opening, retries and closing, the
 * server's notifications and requests, and errors.
 */
public interface JsonRpcSocketClientEvents {
    void onOpen(int statusCode);

    void onRetryOpened(int retryCount);

    void onRetryCount(int retryCount);

    void onClose(int code, String reason, boolean remote);

    void onRemoteClosed(int code, String reason, boolean remote);

    void onRetriedClosed();

    void onNotification(JsonRpcNotification notification);

    void onRequest(JsonRpcRequest request);

    void onError(RLError error);
}
