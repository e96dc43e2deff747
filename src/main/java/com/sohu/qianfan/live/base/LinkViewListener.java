package com.sohu.qianfan.live.base;

/**
 * What the link manager tells the link view it is attached to.
 */
public interface LinkViewListener {

    void onNetworkLost();

    /**
     * The link is over: its screen is released.
     */
    void releaseLinkSession();
}
