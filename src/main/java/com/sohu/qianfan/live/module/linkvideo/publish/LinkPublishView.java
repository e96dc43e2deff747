package com.sohu.qianfan.live.module.linkvideo.publish;

import org.webrtc.VideoRenderer;

/**
 * The link presenter's view in the IPC camera's preview (IPCLinkPreview): the other side's picture,
 * the texts, progress and errors, and the link's events.
 */
public interface LinkPublishView {

    VideoRenderer.Callbacks getRemoteCallbacks(String peerId);

    /**
     * After a picture was attached: fit and layer the renderer.
     */
    void setupRemoteRenderer();

    void onPeerStateChanged(String peerId, boolean isConnected);

    /**
     * A link event: type is the event's code, data what came with it (a stream error, a message).
     */
    void onEvent(int type, Object data);

    void updateRoomText(String room);

    void updateLocalPeerText(String localPeer);

    void updateRemotePeerText(String remotePeer);

    void showErrorDialog(String title, String message);

    void showWaitProgress();

    void hideWaitProgress();
}
