package com.sohu.jch.rloudsdk.jsonrpcws.JchMultyWs;

/**
 * Events of a websocket, each with the address of the socket it came from.
 */
public interface JchMultyFasterWsEvent {
    void onOpen(String address);

    void onClosed(String address, int code, String reason, boolean remote);

    void onError(String address, Exception ex);

    void onMessage(String address, String message);
}
