package com.sohu.jch.rloudsdk.roomclient.bean.model;

import org.webrtc.IceCandidate;

/**
 * An ICE candidate of a remote stream, as the room server notifies it.
 */
public class NBMOnRemoteIceParams {
    private String streamId;
    private String sdpMid;
    private int sdpMLineIndex;
    private String candidate;

    public String getStreamId() {
        return streamId;
    }

    public IceCandidate getWebrtcCandidate() {
        return new IceCandidate(sdpMid, sdpMLineIndex, candidate);
    }
}
