package com.sohu.qianfan.live.module.linkvideo.publish;

import android.support.annotation.Nullable;

import java.util.List;

import org.webrtc.VideoRenderer;

/**
 * What the link presenter asks of LinkVideoPublishLayout's pictures and hands it about the room:
 * the renderers of both sides, and the state of the peers and of the link.
 */
public interface LinkRenderCallbacks {

    @Nullable
    VideoRenderer.Callbacks createLocalCallbacks(String peerId);

    VideoRenderer.Callbacks createRemoteCallbacks(String peerId);

    void onRemoteVideoChanged(String peerId, boolean hasVideo);

    void onRemoteAudioChanged(String peerId, boolean hasAudio);

    void onLocalPeerChanged(String localPeer);

    void onPeerListUpdated(List<String> peerIds);

    void onLinkReady();

    void onLinkStateChanged(String state);

    void onLinkClosed();
}
