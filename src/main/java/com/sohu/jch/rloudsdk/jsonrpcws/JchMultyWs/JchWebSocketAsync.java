/*
 * Opens one websocket, possibly on a background thread, and reports its open, close and
 * text-message events to a JchMultyFasterWsEvent, tagging each event with its URL. The class acts
 * as its own connection handler: binary frames, pings and pongs are ignored. clear drops the
 * listener before closing, so a socket that has been abandoned reports nothing more.
 */
package com.sohu.jch.rloudsdk.jsonrpcws.JchMultyWs;

import com.sohu.jch.rloud.util.NBMLogCat;
import com.sohu.jch.rloudsdk.jsonrpcws.WebSocketSSLAbleClient;

import io.crossbar.autobahn.websocket.WebSocketConnection;
import io.crossbar.autobahn.websocket.interfaces.IWebSocketConnectionHandler;
import io.crossbar.autobahn.websocket.types.ConnectionResponse;

import java.security.KeyStore;

/**
 *
 * 异步连接websocket并管理状态
 */
public class JchWebSocketAsync extends WebSocketSSLAbleClient implements IWebSocketConnectionHandler
{
    private JchMultyFasterWsEvent event;
    private String url;

    public JchWebSocketAsync(String serverUri,
                             JchMultyFasterWsEvent event)
    {
        // The two extra arguments match the ssl and keyStore parameters of the other constructor:
        // no SSL, no key store.
        super(serverUri, false, null);
        this.event = event;
        this.url = serverUri;
    }

    /**
     * No event listener is set here, so every callback from a socket built this way is dropped.
     */
    public JchWebSocketAsync(String serverUri,boolean ssl,KeyStore keyStore) {
        super(serverUri,ssl,keyStore);
        this.url=serverUri;
    }

    @Override
    public void setConnection(WebSocketConnection webSocketConnection) {

    }

    @Override
    public void onConnect(ConnectionResponse response) {

    }

    @Override
    public void onOpen(){
        NBMLogCat.info("JchWebSocketAsync.onOpen: [handshakedata]"+"-"+url);
        if (event != null)
            event.onOpen(url);
    }

    @Override
    public void onClose(int code, String reason){
        // Every close is reported with remote set to true, whichever side closed.
        if (event != null)
            event.onClosed(url, code, reason, true);
    }

    @Override
    public void onMessage(byte[] bytes, boolean binary) {
        //Nothing
    }


    @Override
    public void onMessage(String message)
    {
        if (event != null)
            event.onMessage(url, message);
    }

    @Override
    public void onPing() {

    }

    @Override
    public void onPong() {

    }

    @Override
    public void onPing(byte[] payload) {

    }

    @Override
    public void onPong(byte[] payload) {

    }

    public void connect()
    {
        connect(this);

    }

    /**
     * Connects on a new, unnamed thread so that several sockets can be opened side by side.
     */
    public void connectUrlAsync()
    {
        new  Thread(()->{
            NBMLogCat.info("JchWebSocketAsync.connectUrlAsync: []"+"-"+url);
            connect(this);
        }).start();
    }

    public void clear()
    {
        NBMLogCat.info("JchWebSocketAsync.clear: "+url);
        // The listener is set to null before sendClose, so the close callback from this shutdown
        // is not forwarded.
        event = null;
        sendClose();
    }





}
