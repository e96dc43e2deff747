package com.sohu.qianfan.view;

/**
 * The link presenter's view in the publish room (LinkVideoPublishLayout): texts, progress, errors
 * and the link's messages (code and what came with it, e.g. -1020 with the stream error).
 */
public interface LinkStatusListener {

    void onMessage(int code, Object msg);

    void updateRoomText(String room);

    void updateLocalPeerText(String localPeer);

    void updateRemotePeerText(String remotePeer);

    /**
     * After a picture was attached: fit and layer the renderers.
     */
    void applyScaling();

    void showErrorDialog(String title, String message);

    void showWaitProgress();

    void hideWaitProgress();

    void onRemotePeerLeft();

    void onAudioError(String message);
}
