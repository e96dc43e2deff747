package com.sohu.jch.rloudsdk.roomclient;

/**
 * Registers the SDK user's watcher of stream connect states.
 */
interface RLStreamStateChange {
    void setRLStreamConnectStateChanged(RLStreamConnectStateChanged changed);
}
