// Stand-in for the RTC SDK's wrapper of one native peer connection (part of the WebRTC peer engine,
// which is not rebuilt): it holds its id and connection and is the connection's observer; with no
// engine behind it, nothing is received, so no remote audio is on.
package com.sohu.jch.rloudsdk.webrtcpeer;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;

public class NBMPeerConnection implements PeerConnection.Observer {

    private final String connectionId;
    private PeerConnection pc;

    public NBMPeerConnection(String connectionId) {
        this.connectionId = connectionId;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public void setPc(PeerConnection pc) {
        this.pc = pc;
    }

    public boolean hasRemoteAudioEnable() {
        return false;
    }

    public void callStatusReport(int reason, boolean reconnecting) {
    }

    public void close() {
        if (pc != null) {
            pc.close();
            pc = null;
        }
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState newState) {
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
    }
}
