package com.sohu.qianfan.live.base;

/**
 * The link's channel side, which a link view is handed (setManager): it hands out the channel to
 * join, goes over the link's addresses and tells its view (LinkViewListener) about the link.
 */
public interface LinkManager {

    interface LinkManagerCallback {
        void onReady(String channelName);
    }

    void attach(LinkViewListener view);

    /**
     * Asks for the channel to (re)join; the answer reaches callback.
     */
    void requestChannel(LinkManagerCallback callback);

    /**
     * Tries the next address.
     */
    void retry();

    void disconnect();

    void reconnect();

    void pause();

    void release();
}
