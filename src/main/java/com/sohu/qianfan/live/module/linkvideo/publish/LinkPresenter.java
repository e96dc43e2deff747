package com.sohu.qianfan.live.module.linkvideo.publish;

import com.sohu.jch.rloudsdk.roomclient.bean.model.NBMStreamError;
import com.sohu.qianfan.live.module.linkvideo.data.LinkVideoData;

/**
 * The WebRTC link (连麦) as a link view drives it: joining the other room, the screen's life, the
 * camera and the beauty filter.
 */
public interface LinkPresenter {

    /**
     * Joins the link room the data names and publishes there; url is the stream address the mix
     * goes out on (null for links that publish none).
     */
    void joinLink(LinkVideoData linkVideoData, String url);

    /**
     * Newer data of the same link (the other side, the room).
     */
    void updateLinkData(LinkVideoData linkVideoData);

    /**
     * Joins the link again on the channel the link manager handed out after a stream error.
     */
    void reconnect(String channelName, NBMStreamError error);

    void onStart();

    void onStop();

    void onPause();

    void onResume(String remotePeerId);

    void onDestroy();

    void rotateCamera();

    boolean isFrontCamera();

    void switchBeauty(boolean on);

    /**
     * Stops (true) or restarts (false) the picture of the other side.
     */
    void muteVideo(boolean muted);

    void setLogEnabled(boolean enabled);
}
