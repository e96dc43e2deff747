/*
 * Callbacks are grouped by source: room membership, media streams, ICE and peer-connection state,
 * stats reports, and the signalling socket's retries and closes. Stream removal comes in two
 * overloads each for local and remote. One overload passes the MediaStream and peer objects; the
 * other passes only string ids.
 */
package com.sohu.jch.rloudsdk;

import com.sohu.jch.rloud.util.RLError;
import com.sohu.jch.rloudsdk.kurentoroomclient.bean.NBMPeer;
import com.sohu.jch.rloudsdk.roomclient.NBMRoomAPI;
import com.sohu.jch.rloudsdk.roomclient.bean.model.NBMStreamError;
import com.sohu.jch.rloudsdk.webrtcpeer.been.NBMStatsReport;

import java.util.ArrayList;
import java.util.Collection;

import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.jch.NBMVideoTrack;

/**
 * What the room SDK tells its user: room and socket events, peers joining, publishing and leaving,
 * local and remote streams (with a callback that attaches the user's renderer), connection
 * states, stats and errors.
 */
public interface NBMRoomAPIListener {

    void onError(RLError error);

    void onRoomConnected();

    void onRoomJoined(NBMPeer localPeer, ArrayList<NBMPeer> peers);

    void onSyncedRoomEvent(Collection<NBMPeer> remotePeers);

    void onParticipantJoined(NBMPeer peer);

    void onPartecipantLeft(NBMPeer peer);

    void onParticipantPublished(NBMPeer peer);

    void onParticipantUnpublished(NBMPeer peer);

    void onEvicted();

    void onMessage(String roomId, String userId, String msg);

    void onStreamError(NBMStreamError streamError);

    /**
     * The video track is handed over apart from the MediaStream, so a renderer can be attached to
     * it through the given callback.
     */
    void onLocalStreamAdded(MediaStream localStream, NBMVideoTrack videoTrack, NBMPeer localPeer, String connectionId, boolean inter, NBMRoomAPI.StreamTrackCallback callback);

    void onLocalStreamRemoved(MediaStream mediaStream, NBMPeer localPeer, String connectionId, boolean isVideo);

    /**
     * The ids-only form of local stream removal, unlike the overload above, which passes the
     * MediaStream and the local peer.
     */
    void onLocalStreamRemoved(String peerId, String streamId, boolean isVideo);

    void onRemoteStreamAdded(MediaStream mediaStream, NBMVideoTrack videoTrack, NBMPeer peer, String streamId, boolean hasVideo, NBMRoomAPI.StreamTrackCallback callback);

    void onRemoteStreamRemoved(MediaStream mediaStream, NBMPeer peer, String streamId, boolean isVideo, NBMRoomAPI.StreamTrackCallback callback);

    /**
     * The ids-only form of remote stream removal; isVideo tells which kind of track went away, as
     * in the object form above.
     */
    void onRemoteStreamRemoved(String peerId, String streamId, boolean isVideo);

    /**
     * The state is given with both the peer and the connectionId it belongs to.
     */
    void onIceStatusChanged(PeerConnection.IceConnectionState state, NBMPeer peer, String connectionId);

    void onRemotePeerConnected(NBMPeer peer);

    void onRemotePeerDisconneted(NBMPeer peer);

    /**
     * Only ids are given here, whereas the state change above carries the NBMPeer object.
     */
    void onIceConnecetFailed(String peerId, String streamId);

    void onReportStatus(NBMStatsReport reports, NBMPeer peer);

    void onRetriedAcount(int retryCount);

    void onRetriedOpened(int retryCount);

    void onSocketClosed();

    void onSocketRemoteClosed();

    void onSocketRetriedClosed();
}
