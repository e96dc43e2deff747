package com.sohu.jch.rloudsdk.roomclient;

/**
 * A stream's connect: streamPreStart when its publish or subscribe begins, streamDone at its first
 * decoded frame.
 */
interface RLStreamConnectStateIF {
    void streamPreStart(String streamId);

    void streamDone(String streamId);
}
