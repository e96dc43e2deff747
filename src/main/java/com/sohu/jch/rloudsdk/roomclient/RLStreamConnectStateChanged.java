package com.sohu.jch.rloudsdk.roomclient;

/**
 * The SDK user's watcher of stream connect states (NBMRoomSdkAPI.registerStreamStateChange): told
 * when a stream starts connecting (false) and when its first frame shows it connected (true), with
 * the time that took.
 */
public interface RLStreamConnectStateChanged {
    void onStreamConnectStateChanged(String streamId, boolean connected, long costTime);
}
