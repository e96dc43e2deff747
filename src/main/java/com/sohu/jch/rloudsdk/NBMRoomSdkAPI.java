/*
 * Set-up is split into two calls. initGlobalEnv takes the application context, codec hardware
 * flags, report switch, server url and timer parameters, and answers through two BooleanCallbacks.
 * initializeWebRTCPeer takes the EGL context, media configuration and two byte arrays. Streams are
 * addressed by streamId strings throughout, and peers by NBMPeer or user id. Asynchronous answers
 * come back through NBMRequestCallBack, NBMRoomClient.BridgeCallBack, the registered
 * NBMRoomAPIListener and RLStreamConnectStateChanged.
 */
package com.sohu.jch.rloudsdk;

import android.content.Context;

import com.sohu.jch.rloud.util.BooleanCallback;
import com.sohu.jch.rloudsdk.kurentoroomclient.bean.NBMPeer;
import com.sohu.jch.rloudsdk.roomclient.NBMRoomClient;
import com.sohu.jch.rloudsdk.roomclient.RLStreamConnectStateChanged;
import com.sohu.jch.rloudsdk.roomclient.bean.NBMRoom;
import com.sohu.jch.rloudsdk.roomclient.bean.NBMTimerParma;
import com.sohu.jch.rloudsdk.webrtcpeer.NBMMediaConfiguration;
import com.sohu.jch.rloudsdk.webrtcpeer.NBMRecorder;

import java.util.List;

import org.webrtc.AudioDataPipe;
import org.webrtc.EglBase;
import org.webrtc.GPUImage.NBMImgFaceunitFilter;
import org.webrtc.VideoRenderer;
import org.webrtc.jch.NBMVideoTrack;

/**
 * The room SDK's public API, as NBMRoomAPI (its one implementation, from getInstance) serves it:
 * set-up, room, publish/subscribe, media control, beauty and audio-data calls.
 */
public interface NBMRoomSdkAPI {

    /**
     * The answer of a request to the room server.
     */
    interface NBMRequestCallBack<T> {
        /**
         * Each request ends in either onSuccess with the parsed result or onFailed with a message
         * text; for shareRoom, T is List<NBMPeer>.
         */
        void onSuccess(T result);

        void onFailed(String message);
    }

    /**
     * completeBlock and netConnectComplete are separate callbacks, each given a Boolean result.
     */
    void initGlobalEnv(Context context, boolean vp9HwSupport, boolean h264HwSupport, boolean enableReport, BooleanCallback<Boolean> completeBlock, BooleanCallback<Boolean> netConnectComplete, String url, NBMTimerParma parma);

    /**
     * This form takes no Android Context but adds the useAudioRoute flag; the Context-taking form
     * below is deprecated.
     */
    void initializeWebRTCPeer(EglBase.Context eglBase, NBMMediaConfiguration mediaConfiguration, byte[] roomKey, byte[] gesturePath, boolean useAudioRoute);

    @Deprecated
    void initializeWebRTCPeer(Context context, EglBase.Context eglBase, NBMMediaConfiguration mediaConfiguration, byte[] roomKey, byte[] gesturePath);

    void setToken(String token);

    void setTokenWithCloseWs(String token);

    String getToken();

    void enablePublishStream(boolean enble);

    boolean isInitailed();

    void enableSubscrible(boolean enble);

    void publishVideo(String rtmpUrl);

    /**
     * Unlike the one-argument form, this one sets video and audio sending separately.
     */
    void publishVideo(String rtmpUrl, boolean videoEnable, boolean audioEnable);

    /**
     * Starting a bridge takes target, room and user ids, while stopping one takes a
     * mixerPlaceIndex string instead; both answer through BridgeCallBack.
     */
    void startBridge(String streamId, String targetId, String roomId, String userId, NBMRoomClient.BridgeCallBack callBack);

    void stopBridge(String streamId, String mixerPlaceIndex, String userId, NBMRoomClient.BridgeCallBack callBack);

    void receiveVideoFrom(String streamId);

    void subscribePeer(String streamId, boolean videoAble, boolean audioAble);

    void subScribeAllpeers();

    void subScribeAllPeers(boolean videoEnble, boolean audioEnale);

    @Deprecated
    void unSubScribePeer(NBMPeer peer, boolean close);

    /**
     * Replaces the deprecated NBMPeer and stream-only forms, identifying the subscription by user
     * id and stream id.
     */
    void unSubScribePeerFromReceive(String userId, String streamId);

    void unSubscribeAllPeers(boolean close);

    @Deprecated
    void unSubScribeStream(String streamId, boolean close);

    void addRoomListener(NBMRoomAPIListener listener);

    void removeRoomListener();

    void joinRoom(NBMRoom room, int timeLife);

    void selectCameraPosition();

    void reportStatus(int onDidmuteMode, int onServiceConnected);

    void attachRenderer(NBMVideoTrack videoTrack, VideoRenderer.Callbacks renderer);

    void startVideo(String streamId);

    void stopVideo(String streamId);

    void startAudio(String streamId);

    void stopAudio(String streamId);

    /**
     * One form swaps a given renderer for another; the two-argument form names only the renderer
     * and whether it is local.
     */
    void replaceRenderer(VideoRenderer.Callbacks originRenderer, VideoRenderer.Callbacks newRenderer, boolean isLocal);

    void replaceRenderer(VideoRenderer.Callbacks renderer, boolean isLocal);

    void setVolume(String streamId, double volume);

    void disableBeauty(boolean disable);

    void registerRecorder(String streamId, NBMRecorder recorder);

    void unRegisterRecorder(String streamId, NBMRecorder recorder);

    void changeCameraOrientation(int orientation);

    NBMMediaConfiguration.NBMCameraPosition getCurCameraPosition();

    boolean isFrontCamera();

    void unPublishedVideo();

    void sendMessage(String toUid, String msg);

    void shareRoom(String shareToken, NBMRequestCallBack<List<NBMPeer>> callBack);

    void unShareRoom(String shareToken);

    void enableFaceUnity(boolean enable);

    void setFaceUnityPropData(byte[] data);

    void setFaceUnityGesterData(byte[] data);

    void setFaceBeautyType(String type);

    NBMImgFaceunitFilter getImgFaceunityFilter();

    /**
     * Takes two switches, close and leaveSyn.
     */
    void leaveRoom(boolean close, boolean leaveSyn);

    boolean isPeerExist(String streamId);

    void clear();

    void disConnected();

    void close();

    /**
     * Audio data observers are keyed by streamId, and the boolean result reports whether the
     * observer was added or removed.
     */
    boolean addAudioDataObserver(String streamId, AudioDataPipe.Callbacks callbacks);

    boolean removeAudioDataObserver(String streamId);

    boolean isLocalAudioEnble();

    void registerStreamStateChange(RLStreamConnectStateChanged changState);
}
