package com.sohu.jch.rloudsdk.jsonrpcws.JchMultyWs;

import java.net.URISyntaxException;
import java.util.List;

/**
 * A websocket client that may race several addresses and keeps the first one to open.
 */
public interface JchMultyFasterWsClient {
    void connectAsync(List<String> urls) throws URISyntaxException;

    void connect(String url) throws URISyntaxException;

    void close();

    boolean isOpen();

    void sendMessage(String message);
}
