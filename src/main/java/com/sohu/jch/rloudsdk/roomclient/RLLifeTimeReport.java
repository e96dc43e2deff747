/*
 * Times each step of the room's and the streams' life, from a start hook to the matching end hook.
 * A start hook stores System.currentTimeMillis() in a volatile field (dispatcher, socket, join) or
 * in a map keyed by stream id. The end hook turns that stamp into elapsed milliseconds with
 * since() and hands it to report(), which reaches the sink only while reportAble is set and a sink
 * is present. Every build method returns the single Builder instance, so all callers share the
 * same stamps. Stream connect hooks also notify the registered watcher, whether or not reporting
 * is on.
 */
package com.sohu.jch.rloudsdk.roomclient;

import com.sohu.jch.rloudsdk.webrtcpeer.been.NBMStatsReport;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The lifetime reporter: times each step of the room's and the streams' life (dispatcher lookup,
 * socket connect, room join, a stream's connect and first frame, ICE) from its start hook to its end
 * hook, and hands each time to the event sink (the room client, which sends it as a stats report)
 * while the server wants reports. One instance, from Builder.build().
 */
class RLLifeTimeReport implements RLLifeTimeBuildIF, RLLifeTimeDispatcher, RLLifeTimeWs, LRLifeStream,
        RLStreamConnectStateIF, RLifeTimeReporter, RLStreamStateChange, RLLifeJoinRoom, RLLifeTimeBuildIF.RLLifeIce {

    /**
     * The sink of the times: room-wide steps, and steps of one stream.
     */
    interface RLLifeTimeEvent {
        void report(NBMStatsReport.NBMPeerLifeStatus status, long time);

        void report(String streamId, NBMStatsReport.NBMPeerLifeStatus status, long time);
    }

    static class Builder {
        /**
         * Created eagerly when Builder is first loaded, so every build() caller gets this same
         * object.
         */
        private static final RLLifeTimeReport instance = new RLLifeTimeReport();

        static RLLifeTimeBuildIF build() {
            return instance;
        }
    }

    /**
     * False until setReportAble(true), so steps that end before the server enables reports are
     * dropped, not queued.
     */
    private volatile boolean reportAble = false;
    private volatile RLLifeTimeEvent event;
    private volatile RLStreamConnectStateChanged stateChanged;
    /**
     * Zero until the start hook runs. A later start overwrites the stamp, and the end hooks keep
     * it, so a second end without a new start measures from the old stamp.
     */
    private volatile long dispatcherStart;
    private volatile long wsStart;
    private volatile long joinStart;
    /**
     * Three separate clocks per id: stream start to first frame or end, connect start to done, and
     * SDP to ICE result.
     */
    private final ConcurrentHashMap<String, Long> streamStarts = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Long> connectStarts = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Long> sdpTimes = new ConcurrentHashMap<>();

    private RLLifeTimeReport() {
    }

    /**
     * A missing or zero start gives 0 rather than the time since the epoch; for example, a start
     * of 1000 with a clock of 1250 gives 250.
     */
    private static long since(Long start) {
        return start == null || start == 0 ? 0 : System.currentTimeMillis() - start;
    }

    private void report(NBMStatsReport.NBMPeerLifeStatus status, long time) {
        // The volatile is read once, so the null check and the call use the same sink even if
        // setEvent runs concurrently.
        RLLifeTimeEvent sink = event;
        if (reportAble && sink != null) {
            sink.report(status, time);
        }
    }

    private void report(String streamId, NBMStatsReport.NBMPeerLifeStatus status, long time) {
        RLLifeTimeEvent sink = event;
        // A stream report with no id is dropped rather than sent to the sink.
        if (reportAble && sink != null && streamId != null) {
            sink.report(streamId, status, time);
        }
    }

    @Override
    public RLLifeTimeDispatcher buildLifeDispatcher() {
        // Each build method returns this same instance behind a narrower interface.
        return this;
    }

    @Override
    public RLLifeTimeWs buildLifeWs() {
        return this;
    }

    @Override
    public LRLifeStream buildLifeStream() {
        return this;
    }

    @Override
    public RLStreamConnectStateIF buildStreamState() {
        return this;
    }

    @Override
    public RLifeTimeReporter buildReport() {
        return this;
    }

    @Override
    public RLStreamStateChange buildStreamStateChange() {
        return this;
    }

    @Override
    public RLLifeJoinRoom buildLifeRoom() {
        return this;
    }

    @Override
    public RLLifeIce buildLifeIce() {
        return this;
    }

    @Override
    public void startDispatcher() {
        dispatcherStart = System.currentTimeMillis();
    }

    @Override
    public void gotDispatcher() {
        report(NBMStatsReport.NBMPeerLifeStatus.DISPATCHER, since(dispatcherStart));
    }

    @Override
    public void startWs() {
        wsStart = System.currentTimeMillis();
    }

    @Override
    public void connectWs() {
        report(NBMStatsReport.NBMPeerLifeStatus.WS_CONNECT, since(wsStart));
    }

    @Override
    public void startJoinRoom() {
        joinStart = System.currentTimeMillis();
    }

    @Override
    public void intoRoom() {
        report(NBMStatsReport.NBMPeerLifeStatus.JOIN_ROOM, since(joinStart));
    }

    @Override
    public void startStream(String session) {
        if (session != null) {
            streamStarts.put(session, System.currentTimeMillis());
        }
    }

    @Override
    public void firstFrame(String session) {
        if (session != null) {
            // get keeps the start, so a later endStream still measures from it. endStream removes
            // it, after which a firstFrame for that session reports 0.
            report(session, NBMStatsReport.NBMPeerLifeStatus.STREAM_FIRST_FRAME, since(streamStarts.get(session)));
        }
    }

    @Override
    public void endStream(String session) {
        if (session != null) {
            report(session, NBMStatsReport.NBMPeerLifeStatus.STREAM_END, since(streamStarts.remove(session)));
        }
    }

    @Override
    public void streamPreStart(String streamId) {
        if (streamId == null) {
            return;
        }
        // Overwrites any earlier start for the same id, so a restarted connect is timed from the
        // latest attempt.
        connectStarts.put(streamId, System.currentTimeMillis());
        RLStreamConnectStateChanged changed = stateChanged;
        if (changed != null) {
            // The watcher is told "not connected" with cost 0; this call does not depend on
            // reportAble.
            changed.onStreamConnectStateChanged(streamId, false, 0);
        }
    }

    @Override
    public void streamDone(String streamId) {
        if (streamId == null) {
            return;
        }
        // remove makes a repeated streamDone report 0, and the watcher is handed that same cost.
        long cost = since(connectStarts.remove(streamId));
        report(streamId, NBMStatsReport.NBMPeerLifeStatus.STREAM_CONNECT, cost);
        RLStreamConnectStateChanged changed = stateChanged;
        if (changed != null) {
            changed.onStreamConnectStateChanged(streamId, true, cost);
        }
    }

    @Override
    public void setReportAble(boolean reportAble) {
        this.reportAble = reportAble;
    }

    @Override
    public void setEvent(RLLifeTimeEvent event) {
        this.event = event;
    }

    @Override
    public void setRLStreamConnectStateChanged(RLStreamConnectStateChanged changed) {
        this.stateChanged = changed;
    }

    @Override
    public void haveSdp(String streamId) {
        if (streamId != null) {
            sdpTimes.put(streamId, System.currentTimeMillis());
        }
    }

    @Override
    public void iceCnt(String streamid) {
        if (streamid != null) {
            // ICE times count from haveSdp. iceCnt and iceFailed leave the stamp in place, so both
            // are measured from the same SDP time.
            report(streamid, NBMStatsReport.NBMPeerLifeStatus.ICE_CONNECTED, since(sdpTimes.get(streamid)));
        }
    }

    @Override
    public void iceFailed(String streamid) {
        if (streamid != null) {
            report(streamid, NBMStatsReport.NBMPeerLifeStatus.ICE_FAILED, since(sdpTimes.get(streamid)));
        }
    }

    @Override
    public void iceClosed(String streamid) {
        if (streamid != null) {
            // Only iceClosed discards the SDP stamp; a later ICE report for this id then gives 0.
            report(streamid, NBMStatsReport.NBMPeerLifeStatus.ICE_CLOSED, since(sdpTimes.remove(streamid)));
        }
    }
}
