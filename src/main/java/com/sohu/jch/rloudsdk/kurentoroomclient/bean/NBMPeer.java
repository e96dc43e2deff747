/*
 * Represents one room participant: its id, the streams it offers, an optional local audio track,
 * an RTMP address and two status flags. Streams sit in a concurrent queue, so other threads can
 * add or remove them while lookups iterate. The published flag and the PeerState are guarded by
 * the object's monitor instead. Every lookup scans the queue in insertion order, and the
 * first-stream helpers return the earliest stream added.
 */
package com.sohu.jch.rloudsdk.kurentoroomclient.bean;

import com.sohu.jch.rloud.util.NBMLogCat;
import com.sohu.jch.rloudsdk.roomclient.bean.NBMStream;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.webrtc.AudioTrack;

public class NBMPeer {
    private AudioTrack audioTrack;
    private String id;
    private String rtmpUrl;
    /**
     * getStreams returns this queue itself, so a caller that changes the result changes this
     * peer's streams.
     */
    private ConcurrentLinkedQueue<NBMStream> streams = new ConcurrentLinkedQueue<NBMStream>();
    private boolean alreadyPublished = false;
    private PeerState state = PeerState.Init;

    /**
     * A peer is Init until its stream is published or subscribed (Start), and Stop once that ends.
     */
    public enum PeerState {
        Init, Start, Stop;

        /**
         * Returns the ordinal, so Init is 0, Start 1 and Stop 2; reordering the constants changes
         * these numbers.
         */
        public int getValue() {
            return ordinal();
        }
    }

    public NBMPeer(String id) {
        this.id = id;
        this.streams = new ConcurrentLinkedQueue<NBMStream>();
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ConcurrentLinkedQueue<NBMStream> getStreams() {
        return this.streams;
    }

    /**
     * Uses the same lock as updateAlreadyPublished, so a reader on another thread sees the latest
     * value.
     */
    public synchronized boolean isAlreadyPublished() {
        return this.alreadyPublished;
    }

    public synchronized void updateAlreadyPublished(boolean published) {
        NBMLogCat.log("update publish status: " + published);
        this.alreadyPublished = published;
    }

    //获取该Peer对应的第一个Stream Id
    public String get1tStreamId() {
        // The loop returns on its first pass, giving the earliest-added stream's id, or null when
        // the queue is empty.
        NBMStream s;
        Iterator<NBMStream> iterator = streams.iterator();
        while (iterator.hasNext()) {
            s = iterator.next();
            return s.getStreamId();
        }
        return null;
    }

    //获取该Peer对应的第一个stream的参数
    public NBMStreamParams get1stStreamParams() {
        // Uses the same first-element scan as get1tStreamId, returning that stream's params or
        // null when there are no streams.
        NBMStream s;
        Iterator<NBMStream> iterator = streams.iterator();
        while (iterator.hasNext()) {
            s = iterator.next();
            return s.getParams();
        }
        return null;
    }

    //获取该Peer对应的第一个stream
    public NBMStream get1stStream() {
        // Returns the head of the queue without removing it, or null when the queue is empty.
        NBMStream s;
        Iterator<NBMStream> iterator = streams.iterator();
        while (iterator.hasNext()) {
            s = iterator.next();
            return s;
        }
        return null;
    }

    public void setAudioTrack(AudioTrack audioTrack) {
        this.audioTrack = audioTrack;
    }

    /**
     * Does nothing until setAudioTrack has supplied a track.
     */
    public void enAbleAudio(Boolean enable) {
        if (audioTrack != null) {
            audioTrack.setEnabled(enable);
        }
    }

    public boolean hasStream() {
        return streams.size() > 0;
    }

    public void addStreams(Collection<NBMStream> collection) {
        if (collection != null)
            streams.addAll(collection);
    }

    /**
     * Compares each stream's id with equals in queue order and returns the first match, or null.
     */
    public NBMStream getStreamById(String id) {
        Iterator it = streams.iterator();
        while (it.hasNext()) {
            NBMStream s = (NBMStream) it.next();
            if (s.getStreamId().equals(id)) {
                return s;
            }
        }
        return null;
    }

    public void addStream(NBMStream mStream) {
        streams.add(mStream);
    }

    /**
     * Finds the stream by id first and then removes that object, so the result is the removed
     * stream, or null when no stream had the id.
     */
    public NBMStream removeStream(String mStreamId) {
        NBMStream NBMStream = getStreamById(mStreamId);
        if (NBMStream != null) {
            streams.remove(NBMStream);
        }
        return NBMStream;
    }

    public boolean hasStream(String id) {
        NBMStream s = getStreamById(id);
        if (s != null) {
            return streams.contains(s);
        }
        return false;
    }

    /**
     * Synchronized like the published flag; a new peer starts in Init.
     */
    public synchronized PeerState getState() {
        return state;
    }

    public synchronized void setState(PeerState state) {
        this.state = state;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public void setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }
}
