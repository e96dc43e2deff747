/*
 * Creates WebRTC peer connections from one shared factory and keeps them in a concurrent map keyed
 * by connection id. createPeerConnection builds a fixed RTC configuration, links the new native
 * connection to an NBMPeerConnection wrapper, and registers it under its id. An existing entry
 * with the same id is replaced without being closed. The other methods look up, remove, report on
 * or close the registered wrappers, and closing a connection also removes it from the map.
 */
package com.sohu.jch.rloudsdk.webrtcpeer;

import android.util.Log;

import com.sohu.jch.rloud.util.NBMLogCat;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;

final class PeerConnectionResourceManager {

    private NBMWebRTCPeer.NBMPeerConnectionParameters peerConnectionParameters;
    private PeerConnectionFactory factory;
    private ConcurrentHashMap<String, NBMPeerConnection> connections;

    PeerConnectionResourceManager(NBMWebRTCPeer.NBMPeerConnectionParameters peerConnectionParameters, PeerConnectionFactory factory) {
        this.peerConnectionParameters = peerConnectionParameters;
        this.factory = factory;
        connections = new ConcurrentHashMap<>();
    }

    /**
     * Does nothing when no factory was given.
     */
    void setVideoHwAccelerationOptions(EglBase.Context localEglContext, EglBase.Context remoteEglContext) {
        if (factory != null) {
            factory.setVideoHwAccelerationOptions(localEglContext, remoteEglContext);
        }
    }


    /**
     * TCP candidates are disabled, so only UDP candidates are gathered; MAXBUNDLE puts all media
     * on one transport; RTCP must share the RTP port; certificates use ECDSA keys.
     */
    NBMPeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers, MediaConstraints pcConstraints, String connectionId) {
        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        rtcConfig.keyType = PeerConnection.KeyType.ECDSA;

        // The wrapper is created first because the factory takes it as the connection's observer;
        // it receives the native connection afterwards through setPc.
        NBMPeerConnection nbmPeerConnection = new NBMPeerConnection(connectionId);
        PeerConnection peer = factory.createPeerConnection(rtcConfig, pcConstraints, nbmPeerConnection);
        nbmPeerConnection.setPc(peer);

        Log.d("===LT===", "PeerConnectionResourceManager.createPeerConnection: create peerConnection for - " + connectionId);
        NBMLogCat.debug("PeerConnectionResourceManager.createPeerConnection: create peerConnection for - " + connectionId);
        connections.put(connectionId, nbmPeerConnection);
        return nbmPeerConnection;
    }

    synchronized NBMPeerConnection getConnection(String connId) {
        return connections.get(connId);
    }

    synchronized NBMPeerConnection removeConnection(String id) {
        NBMLogCat.debug("PeerConnectionResourceManager.removeConnection: " + id);
        // A null id returns null without touching the map, because ConcurrentHashMap does not
        // accept null keys.
        if (id != null) {
            return connections.remove(id);
        }
        return null;
    }

    /**
     * True as soon as any registered connection reports remote audio enabled; false when there are
     * none.
     */
    public boolean hasRemotAudioEnable() {
        for (NBMPeerConnection peerConnection : connections.values()) {
            if (peerConnection.hasRemoteAudioEnable()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Passes the same reason and reconnecting flag to every connection registered at the time of
     * the walk.
     */
    public void reportPeerStatus(int reason, boolean reconnecting) {
        for (NBMPeerConnection peerConnection : connections.values()) {
            peerConnection.callStatusReport(reason, reconnecting);
        }
    }

    boolean isClear() {
        if (connections.size() == 0) {
            return true;
        }
        return false;
    }


    /**
     * The map's live values view, so later additions and removals show up in it.
     */
    Collection<NBMPeerConnection> getConnections() {

        return connections.values();
    }

    void closeConnection(String connId) {
        NBMPeerConnection nbmPeerConnection = connections.remove(connId);
        nbmPeerConnection.close();
    }

    /**
     * An unknown id leaves the map unchanged and closes nothing.
     */
    void closeConnectionById(String connectionId) {
        NBMPeerConnection connection = connections.remove(connectionId);
        if (connection != null) {
            connection.close();
        }
    }

    /**
     * Closes each registered wrapper, then empties the map.
     */
    void closeAllConnections() {
        for (NBMPeerConnection conn : connections.values()) {
            conn.close();
        }
        connections.clear();
    }

}
