/*
 * Sends a local SDP offer to the room server and feeds the SDP answer to webRTCPeer. The local
 * peer's first stream is published, or reset when the ICE timer shows a reconnect. Any other
 * stream id is treated as a remote stream to receive. The room client, ICE timer, status and
 * listener are shared with NBMRoomAPI.
 */
package com.sohu.jch.rloudsdk.roomclient;

import com.sohu.jch.rloud.util.NBMLogCat;
import com.sohu.jch.rloud.util.NBMRoomApiStatus;
import com.sohu.jch.rloudsdk.kurentoroomclient.bean.NBMStreamParams;

import org.webrtc.SessionDescription;

/**
 * Sends the local SDP offer of a stream: publishes or resets the local stream, or receives a remote one.
 */
class PublishStreamRunnable implements Runnable {

    final NBMRoomAPI roomApi;
    final String streamId;
    final SessionDescription localSdpOffer;
    final long session;

    PublishStreamRunnable(final NBMRoomAPI roomApi, final String streamId, final SessionDescription localSdpOffer, final long session) {
        this.roomApi = roomApi;
        this.streamId = streamId;
        this.localSdpOffer = localSdpOffer;
        this.session = session;
    }

    public void run() {
        // Does nothing unless the API is at least Inited, has a room client and has joined the
        // room.
        if (roomApi.status.getValue() < NBMRoomApiStatus.Inited.getValue() || roomApi.roomClient == null || !roomApi.joinedRoom) {
            return;
        }

        // Locks the shared room client, so these sends don't interleave with other code that holds
        // the same lock.
        synchronized (roomApi.roomClient) {
            if (streamId.equals(roomApi.roomClient.getRoom().getLocalPeer().get1tStreamId())) {
                NBMStreamParams params = roomApi.roomClient.getRoom().getLocalPeer().get1stStreamParams();

                // After an ICE failure the stream already exists on the server, so it is reset
                // instead of published again.
                if (roomApi.iceReconnectedTimer.isReconnected(streamId)) {
                    roomApi.roomClient.resetStream(streamId, localSdpOffer.description, false, roomApi.roomClient.getRoom().getRtmpUrl(), result -> {
                        // Status is checked again because the answer arrives later, after the API
                        // may have dropped below Inited.
                        if (roomApi.status.getValue() >= NBMRoomApiStatus.Inited.getValue()) {
                            roomApi.webRTCPeer.processAnswer(new SessionDescription(SessionDescription.Type.ANSWER, result.getSdpAnswer()), streamId, result.getSession());
                        }

                        // After a reset the room is synced even if the answer was skipped, and the
                        // listener then gets the refreshed remote peers.
                        roomApi.roomClient.sendSyncRoom(b -> {
                            if (roomApi.listener != null) {
                                roomApi.listener.onSyncedRoomEvent(roomApi.roomClient.getRoom().getRemotePeers());
                            }
                        });

                    }, params.isVideo(), params.isAudio(), session);
                } else {

                    roomApi.roomClient.sendPublishRoom(streamId, localSdpOffer.description, false, roomApi.roomClient.getRoom().getRtmpUrl(), result -> {
                        if (roomApi.status.getValue() < NBMRoomApiStatus.Inited.getValue()) {
                            return;
                        }
                        roomApi.webRTCPeer.processAnswer(new SessionDescription(SessionDescription.Type.ANSWER, result.getSdpAnswer()), streamId, result.getSession());
                    }, params.isVideo(), params.isAudio(), session);
                }

            } else {

                // Any stream id other than the local first stream is requested from the server as
                // a remote stream.
                roomApi.roomClient.sendReceiveVideoFrom(streamId, localSdpOffer.description, result -> {
                    if (roomApi.status.getValue() < NBMRoomApiStatus.Inited.getValue()) {
                        return;
                    }
                    NBMLogCat.debug("NBMRoomAPI.run: set remote answer for : " + streamId);
                    roomApi.webRTCPeer.processAnswer(new SessionDescription(SessionDescription.Type.ANSWER, result.getSdpAnswer()), streamId, result.getSession());
                }, session);
            }
        }

    }
}
