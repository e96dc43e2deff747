/*
 * Factory for lifecycle reporting facets covering dispatch, WebSocket, stream, stream state, room,
 * ICE and report. NBMTimerDispatcher reaches the dispatch facet through
 * RLLifeTimeReport.Builder.build().
 */
package com.sohu.jch.rloudsdk.roomclient;

public interface RLLifeTimeBuildIF {

    RLLifeTimeDispatcher buildLifeDispatcher();

    RLLifeTimeWs buildLifeWs();

    LRLifeStream buildLifeStream();

    RLStreamConnectStateIF buildStreamState();

    RLifeTimeReporter buildReport();

    RLStreamStateChange buildStreamStateChange();

    RLLifeJoinRoom buildLifeRoom();

    RLLifeIce buildLifeIce();


    /**
     * Per-stream ICE events, keyed by stream id.
     */
    interface RLLifeIce{
        void iceCnt(String streamid);

        void iceFailed(String streamid);

        void iceClosed(String streamid);

        void haveSdp(String streamId);
    }
}
