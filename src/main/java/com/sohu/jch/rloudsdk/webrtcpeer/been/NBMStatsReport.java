package com.sohu.jch.rloudsdk.webrtcpeer.been;

/**
 * A stats report the room client sends with reportStats. The lifetime reporter's reports carry one
 * life state: a step of a stream's or the room's life and how long it took.
 */
public class NBMStatsReport {

    /**
     * The steps the lifetime reporter times.
     */
    public enum NBMPeerLifeStatus {
        DISPATCHER,
        WS_CONNECT,
        JOIN_ROOM,
        STREAM_FIRST_FRAME,
        STREAM_END,
        STREAM_CONNECT,
        ICE_CONNECTED,
        ICE_FAILED,
        ICE_CLOSED
    }

    public static class NBMLifeState {
        private NBMPeerLifeStatus status;
        private long time;

        public NBMLifeState(NBMPeerLifeStatus status, long time) {
            this.status = status;
            this.time = time;
        }

        public NBMPeerLifeStatus getStatus() {
            return status;
        }

        public long getTime() {
            return time;
        }
    }

    private NBMLifeState lifeState;

    public NBMStatsReport(NBMLifeState lifeState) {
        this.lifeState = lifeState;
    }

    public NBMLifeState getLifeState() {
        return lifeState;
    }
}
