package com.sohu.jch.rloudsdk.roomclient.bean;

import com.sohu.jch.rloudsdk.kurentoroomclient.bean.NBMPeer;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The room model: its name, the signalling url, the rtmp url a publish bridges to, the local peer
 * and the remote peers by user id. A stream id is found on the local peer first, then on the
 * remote ones.
 */
public class NBMRoom {
    private String name;
    private String roomUrl;
    private String rtmpUrl;
    private NBMPeer localPeer;
    private final ConcurrentHashMap<String, NBMPeer> remotePeers = new ConcurrentHashMap<>();

    public NBMRoom(String name, String roomUrl, NBMPeer localPeer) {
        this.name = name;
        this.roomUrl = roomUrl;
        this.localPeer = localPeer;
    }

    public String getName() {
        return name;
    }

    public String getRoomUrl() {
        return roomUrl;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public void setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }

    public NBMPeer getLocalPeer() {
        return localPeer;
    }

    public Collection<NBMPeer> getRemotePeers() {
        return remotePeers.values();
    }

    public NBMPeer getRemotePeerById(String userId) {
        return userId == null ? null : remotePeers.get(userId);
    }

    /**
     * The local peer when the id is its own, else the remote peer of that id.
     */
    public NBMPeer getPeerById(String userId) {
        if (localPeer != null && localPeer.getId() != null && localPeer.getId().equals(userId)) {
            return localPeer;
        }
        return getRemotePeerById(userId);
    }

    public NBMPeer getRemotePeerByStreamId(String streamId) {
        if (streamId == null) {
            return null;
        }
        for (NBMPeer peer : remotePeers.values()) {
            if (peer.hasStream(streamId)) {
                return peer;
            }
        }
        return null;
    }

    public NBMPeer getPeerByStreamId(String streamId) {
        if (localPeer != null && streamId != null && localPeer.hasStream(streamId)) {
            return localPeer;
        }
        return getRemotePeerByStreamId(streamId);
    }

    public boolean isContainedPeer(String userId) {
        return getPeerById(userId) != null;
    }

    public void addRemotePeer(NBMPeer peer) {
        if (peer != null && peer.getId() != null) {
            remotePeers.put(peer.getId(), peer);
        }
    }

    /**
     * A peer already in the room takes the streams it does not hold yet (a resync after a
     * reconnect); an unknown one is added.
     */
    public void updateAddRemotePeer(NBMPeer peer) {
        NBMPeer known = getRemotePeerById(peer.getId());
        if (known == null) {
            addRemotePeer(peer);
            return;
        }
        for (NBMStream stream : peer.getStreams()) {
            if (!known.hasStream(stream.getStreamId())) {
                known.addStream(stream);
            }
        }
    }

    /**
     * The local peer stays the room's identity and only loses its streams; a remote peer leaves.
     */
    public void removePeer(NBMPeer peer) {
        if (peer == null) {
            return;
        }
        if (peer == localPeer) {
            localPeer.getStreams().clear();
        } else if (peer.getId() != null) {
            remotePeers.remove(peer.getId());
        }
    }

    public void removeStreamId(String streamId) {
        NBMPeer peer = getPeerByStreamId(streamId);
        if (peer != null) {
            peer.removeStream(streamId);
        }
    }

    public void clear() {
        remotePeers.clear();
        if (localPeer != null) {
            localPeer.getStreams().clear();
        }
    }
}
