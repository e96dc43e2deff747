/*
 * Races several websocket connections and keeps whichever opens first. connectAsync makes one
 * JchWebSocketAsync per URL, stores it in socketStore under that URL and starts each connection on
 * its own thread. The first onOpen to arrive takes its socket out of the map, clears every other
 * socket, empties the map and puts the winner back as connectedWs, so after that the map holds
 * only one entry. Close, error and message callbacks are passed to the outer listener only for
 * addresses still in the map, so the losing sockets go quiet. socketLocker guards the map and
 * connectedWs in every method except isOpen, onError and onMessage.
 */
package com.sohu.jch.rloudsdk.jsonrpcws.JchMultyWs;

import com.sohu.jch.rloud.util.NBMLogCat;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;

public class JchMultyFasterWsClientImp implements JchMultyFasterWsClient,JchMultyFasterWsEvent
{
    /**
     * Keyed by URL; a second socket for the same URL replaces the first in the map.
     */
    private HashMap<String,JchWebSocketAsync> socketStore;
    private JchMultyFasterWsEvent fasterWsEvent;
    /**
     * The socket that sends go through; it is set by connect or by the winning onOpen.
     */
    private JchWebSocketAsync connectedWs;
    private Object socketLocker=new Object();


    public JchMultyFasterWsClientImp(JchMultyFasterWsEvent event)
    {
        this.fasterWsEvent = event;
        socketStore=new HashMap<>();

    }

    /**
     * Each socket connects on its own thread, so this returns before any of them open; the result
     * arrives through onOpen.
     */
    @Override
    public void connectAsync(List<String> urls) throws URISyntaxException
    {
        synchronized (socketLocker)
        {
            for (String url : urls)
            {
                JchWebSocketAsync as=new JchWebSocketAsync(url,this);
                socketStore.put(url, as);
                as.connectUrlAsync();
            }
        }
    }



    /**
     * Starts a single socket on the calling thread and makes it connectedWs at once, without
     * waiting for onOpen.
     */
    @Override
    public void connect(String url) throws URISyntaxException
    {
        synchronized (socketLocker)
        {
            connectedWs=new JchWebSocketAsync(url,this);
            socketStore.put(url,connectedWs);
            connectedWs.connect();
        }
    }

    @Override
    public void close()
    {
        synchronized (socketLocker)
        {
            for (JchWebSocketAsync webSocketClient:socketStore.values())
            {
                webSocketClient.sendClose();
            }
        }
    }

    @Override
    public boolean isOpen()
    {
        if(connectedWs!=null)
            return connectedWs.isConnected();
        else
            return false;
    }



    @Override
    public void sendMessage(String message)
    {
        synchronized (socketLocker)
        {
            if (connectedWs != null && connectedWs.isConnected())
                connectedWs.sendMessage(message);
            else
                NBMLogCat.error("JchMultyFasterWsClientImp.sendMessage: failed");
        }
    }

    /**
     * Called by each socket when it opens; only the first call for an address still in the map has
     * any effect.
     */
    @Override
    public void onOpen(String address)
    {
        synchronized (socketLocker)
        {
            // Removing the winner first keeps it out of the loop below, which would otherwise
            // clear it as well.
            JchWebSocketAsync as = socketStore.remove(address);

            // A socket already dropped by an earlier winner arrives here and is ignored.
            if (as == null)
                return;
            for (JchWebSocketAsync as2 : socketStore.values())
                as2.clear();
            socketStore.clear();
            connectedWs = as;
            socketStore.put(address, as);
            NBMLogCat.info("JchMultyFasterWsClientImp.onOpen: [url]"+"-"+address);
            if (fasterWsEvent != null)
                fasterWsEvent.onOpen(address);
        }
    }

    @Override
    public void onClosed(String address, int code, String reason, boolean remote)
    {
        synchronized (socketLocker)
        {
            // Only sockets still in the map are reported, so the closes caused by clearing the
            // losers stay hidden.
            if (socketStore.get(address) != null)
                fasterWsEvent.onClosed(address, code, reason, remote);
        }
    }

    @Override
    public void onError(String address, Exception ex)
    {
        if (socketStore.get(address) != null)
            fasterWsEvent.onError(address, ex);
    }

    @Override
    public void onMessage(String address, String message)
    {
        if (socketStore.get(address) != null)
            fasterWsEvent.onMessage(address, message);
    }









}
