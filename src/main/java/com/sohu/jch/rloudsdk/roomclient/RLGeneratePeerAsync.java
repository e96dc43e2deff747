/*
 * Holds back peer creation until the room is joined and the socket is connected. generatePeer
 * calls back at once when both are true; otherwise it queues the stream with its own timer. When
 * both flags become true, checkGenerateAble drains the queue. If a stream's timer fires first,
 * generateTimeout reports it instead. The peerId and peerTimer maps share keys and change together
 * under dataLocker.
 */
package com.sohu.jch.rloudsdk.roomclient;

import com.sohu.jch.rloud.util.NBMLogCat;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class RLGeneratePeerAsync {

    private static RLGeneratePeerAsync instance;
    private RLGeneratePeerCallback callback;
    private Object dataLocker;
    private boolean roomJoined;
    private boolean socketConnected;
    /**
     * Maps a stream id to its isCaller flag. peerTimer maps the same ids to their timeout timers.
     */
    private HashMap<String, Boolean> peerId;
    private HashMap<String, Timer> peerTimer;

    public RLGeneratePeerAsync() {
        this.dataLocker = new Object();
        this.roomJoined = false;
        this.socketConnected = false;
        this.peerId = new HashMap<>();
        this.peerTimer = new HashMap<>();
    }

    public static RLGeneratePeerAsync getShareInstance() {
        if (instance == null) {
            instance = new RLGeneratePeerAsync();
        }
        return instance;
    }

    public void setCallback(RLGeneratePeerCallback callback) {
        this.callback = callback;
    }

    public void setRoomJoined(boolean roomJoined) {
        synchronized (this.dataLocker) {
            NBMLogCat.debug("RLGeneratePeerAsync.setRoomJoined: dataLocker");
            this.roomJoined = roomJoined;
            this.checkGenerateAble();
        }
    }

    /**
     * Locks on the instance as well as on dataLocker.
     */
    public synchronized void setSocketConnected(boolean state) {
        synchronized (this.dataLocker) {
            NBMLogCat.debug("RLGeneratePeerAsync.setSocketConnected: dataLocker");
            this.socketConnected = state;
            this.checkGenerateAble();
        }
    }

    /**
     * Callers hold dataLocker. Without a callback the queue stays as it is.
     */
    private void checkGenerateAble() {
        if (this.roomJoined && this.socketConnected) {
            if (this.callback != null) {
                NBMLogCat.debug("RLGeneratePeerAsync.checkGenerateAble: ");
                // Takes a fresh iterator on every pass and removes the first key each time, so the
                // loop ends when the map is empty.
                while (peerId.keySet().iterator().hasNext()) {
                    String streamUUID = peerId.keySet().iterator().next();
                    this.callback.generatePeer(streamUUID, peerId.remove(streamUUID));
                    // Cancelling the timer prevents a later timeout for a stream that was already
                    // generated.
                    this.peerTimer.remove(streamUUID).cancel();
                }
            }
        }
    }

    public void generatePeer(String streamUUID, boolean isCaller, long timeout) {
        synchronized (this.dataLocker) {
            NBMLogCat.debug("RLGeneratePeerAsync.generatePeer: dataLocker");
            if (this.roomJoined && this.socketConnected) {
                if (this.callback != null) {
                    this.callback.generatePeer(streamUUID, isCaller);
                }
            } else {
                // The timeout is in milliseconds, as Timer.schedule expects.
                this.tempGeneratePeer(streamUUID, isCaller, timeout);
            }
        }
    }

    public void unGeneratePeer(String streamUUID) {
        synchronized (this.dataLocker) {
            NBMLogCat.debug("RLGeneratePeerAsync.unGeneratePeer: dataLocker");
            if (this.peerId.keySet().contains(streamUUID)) {
                this.peerId.remove(streamUUID);
                this.peerTimer.remove(streamUUID).cancel();
            }
        }
    }

    private void tempGeneratePeer(String streamUUID, boolean isCaller, long timeout) {
        this.peerId.put(streamUUID, isCaller);
        Timer timerTem = new Timer();
        peerTimer.put(streamUUID, timerTem);
        // Each queued stream gets its own Timer thread.
        timerTem.schedule(new GenerateOutTimeTask(streamUUID) {
            @Override
            public void run() {
                RLGeneratePeerAsync.this.generateTimeout(streamId);
            }
        }, timeout);
    }

    /**
     * A stream that is no longer queued is ignored. Without a callback the entry stays queued.
     */
    private void generateTimeout(String streamUUID) {
        synchronized (this.dataLocker) {
            NBMLogCat.debug("RLGeneratePeerAsync.generateTimeout: dataLocker");
            if (!this.peerId.containsKey(streamUUID)) {
                return;
            }
            if (this.callback != null) {
                boolean isCall;
                Object tem = this.peerId.remove(streamUUID);
                // A missing value is reported as isCaller false.
                if (tem instanceof Boolean) {
                    isCall = (boolean) tem;
                } else {
                    isCall = false;
                }
                this.callback.generateTimeout(streamUUID, isCall);
                this.peerTimer.remove(streamUUID).cancel();
            }
        }
    }

    /**
     * Cancels every queued timer and empties the queue. The flags and the callback stay set.
     */
    public void dispose() {
        synchronized (this.dataLocker) {
            for (String streamUUID : this.peerId.keySet()) {
                this.peerTimer.remove(streamUUID).cancel();
            }
            this.peerId.clear();
        }
    }

    /**
     * Carries the stream id into the anonymous timeout task.
     */
    abstract static class GenerateOutTimeTask extends TimerTask {
        protected String streamId;

        public GenerateOutTimeTask(String streamId) {
            this.streamId = streamId;
        }
    }

    /**
     * Only generatePeer and generateTimeout are called in this class.
     */
    public interface RLGeneratePeerCallback {
        void generateForNotJoinedRoom();

        void generateForSocketDisconnet();

        void generatePeer(String streamUUID, boolean isCaller);

        void generateTimeout(String streamUUID, boolean isCaller);
    }


}
