package com.sohu.qianfan.view;

import android.support.annotation.Nullable;

import java.util.List;

import org.webrtc.VideoRenderer;

/**
 * The link room's events as the IPC camera's preview takes them, and its own picture.
 */
public interface LinkViewCallback {

    void onStateChanged(String peerId, boolean isConnected);

    void onPeersUpdated(List<String> peerList);

    @Nullable
    VideoRenderer.Callbacks getLocalRenderer(String peerId);

    void onPeerJoined(String remoteId);

    void onPeerLeft(String peerId);

    void onRoomReady();

    void onRoomClosed();

    /**
     * The other side left: the user is asked whether to end the link.
     */
    void onStopLinkRequested();
}
