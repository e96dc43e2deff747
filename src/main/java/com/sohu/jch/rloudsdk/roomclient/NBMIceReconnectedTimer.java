/*
 * Counts consecutive ICE failures for each connection id and decides between another reconnect
 * attempt and giving up. Each onIceFailed call raises the count. While the count stays within
 * reconnectTime, the IceReconnectTimeOut is asked to reconnect; after that, iceTimeOut is
 * reported. onIceConnected resets the count to 0. isReconnected reports whether a connection has
 * failed since it last connected.
 */
package com.sohu.jch.rloudsdk.roomclient;

import com.sohu.jch.rloud.util.NBMLogCat;

import java.util.concurrent.ConcurrentHashMap;

/**
 * ICE重连机制。
 */
public class NBMIceReconnectedTimer {


    private static final int MIXRECCECT_TIME = 4;
    /**
     * 持有一个connectionsID列表。
     */
    private ConcurrentHashMap<String, Integer> connections = new ConcurrentHashMap<>();
    /**
     * 最大接重试次数。
     */
    private int reconnectTime = MIXRECCECT_TIME;

    private IceReconnectTimeOut timeOut;

    public NBMIceReconnectedTimer(int reconnectTime) {

        // The limit never goes below 4: an argument of 2 gives 4, and 10 stays 10.
        this.reconnectTime = reconnectTime < MIXRECCECT_TIME ? MIXRECCECT_TIME : reconnectTime;
    }

    public void setTimeOutEvents(IceReconnectTimeOut t) {
        timeOut = t;
    }

    /**
     * 当链接中断时调用。
     *
     * @param connectionId connection id.
     */
    public synchronized void onIceFailed(String connectionId) {
        NBMLogCat.debug("NBMIceReconnectedTimer.onIceFailed: [connectionId]-" + connectionId);
        Integer now = connections.get(connectionId);
        if (null == now) {
            now = 0;
        }
        // With limit 4, failures 1 to 4 are stored and reconnected. The fifth gives 5, which is
        // not stored, so every later failure also times out until onIceConnected.
        now+=1;

        if (now <= reconnectTime) {
            connections.put(connectionId, now);
            reconnect(connectionId);
        } else {
            if (timeOut != null) {
                timeOut.iceTimeOut(connectionId);
            }
        }
    }

    /**
     * 如果是重接的链接，则不需要再publish.
     *
     * @param connectionId connectionId
     * @return boolean
     */
    public synchronized boolean isReconnected(String connectionId) {
        Integer now = connections.get(connectionId);
        // PublishStreamRunnable uses this result to choose resetStream over a fresh publish.
        return (null != now && now>0);
    }

    /**
     * 当链接连通的时候，重置重连次数.
     *
     * @param connectionId id.
     */
    public void onIceConnected(String connectionId) {
        // Storing 0 instead of removing the entry still makes isReconnected false.
        connections.put(connectionId, 0);
    }

    /**
     * 重连接。
     *
     * @param connectioinId the connectionId
     */
    private void reconnect(String connectioinId) {
        NBMLogCat.debug("NBMIceReconnectedTimer.reconnect: [connectioinId]-" + connectioinId);
        if (timeOut != null) {
            timeOut.connectionReconnect(connectioinId);
        }
    }

    public interface IceReconnectTimeOut {
        void iceTimeOut(String connectionId);

        void connectionReconnect(String connectionId);

    }


}
