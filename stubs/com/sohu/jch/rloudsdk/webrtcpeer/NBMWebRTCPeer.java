// Stand-in for the RTC SDK's WebRTC peer engine (capture, encoding, peer connections and their SDP
// and ICE work, on the native WebRTC media engine, which no registry serves and which is not rebuilt):
// the members the room API calls. It makes no media and no connection, so its observer hears nothing;
// it keeps the settings it is given and answers each completion callback.
package com.sohu.jch.rloudsdk.webrtcpeer;

import android.content.Context;

import com.sohu.jch.rloud.util.BooleanCallback;
import com.sohu.jch.rloud.util.NamedExecutor;
import com.sohu.jch.rloudsdk.webrtcpeer.been.NBMStatsReport;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.AudioDataPipe;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.GPUImage.NBMImgFaceunitFilter;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.VideoRenderer;
import org.webrtc.jch.NBMVideoTrack;

public class NBMWebRTCPeer {

    public interface Observer {
        void onLocalSdpOfferGenerated(SessionDescription localSdp, String peerConnectionId, long timeTap);

        void onLocalSdpAnswerGenerated(SessionDescription sdp, String connectionId);

        void onIceCandidate(IceCandidate iceCandidate, String peerConnectionId);

        void onSingleStaeChange(PeerConnection.SignalingState state, String peerConnectionId);

        void onIceStatusChanged(PeerConnection.IceConnectionState state, String connectionId, boolean isOutClosed);

        void onBufferedAmountChange(long previousAmount, String connectionId, DataChannel mDataChannel);

        void onStateChange(String connectionId, DataChannel mDataChannel);

        void onMessage(DataChannel.Buffer buffer, String connectionId, DataChannel mDataChannel);

        void onLocalStreamAdded(MediaStream localStream, NBMVideoTrack videoTrack, String connectionId, boolean inter);

        void onLocalStreamRemoved(MediaStream mediaStream, String connectionId, boolean isVideo);

        void onRemoteStreamAdded(MediaStream mediaStream, String streamId);

        void onRemoteStreamRemoved(MediaStream mediaStream, String streamId);

        void onPeerConnectionError(String description);

        void onDataChannel(DataChannel dataChannel, String connectionId);

        void onPCStates(NBMStatsReport reports, String connectionId, boolean isVideo);
    }

    public interface RemoteAudioEnableObserver {
        void audioEnable(boolean enable);
    }

    public interface Complete {
        void complete(boolean done);
    }

    /**
     * The engine's settings, as MediaResourceManager reads them.
     */
    public static class NBMPeerConnectionParameters {
        public boolean loopback;
        public int videoWidth;
        public int videoHeight;
        public int videoFps;
        public boolean videoCodecHwAcceleration;
        public NBMMediaConfiguration.NBMCameraPosition cameraPosition = NBMMediaConfiguration.NBMCameraPosition.FRONT;
        public int cameraRotation;
        public boolean noAudioProcessing;
        public NBMMediaConfiguration.NBMVideoCodec videoCodec = NBMMediaConfiguration.NBMVideoCodec.VP8;
        public NBMMediaConfiguration.NBMAudioCodec audioCodec = NBMMediaConfiguration.NBMAudioCodec.OPUS;
    }

    private final NBMPeerConnectionParameters parameters = new NBMPeerConnectionParameters();
    private final List<PeerConnection.IceServer> iceServers = new ArrayList<>();
    private Observer observer;
    private RemoteAudioEnableObserver remoteAudioEnableObserver;
    private boolean report;

    public NBMWebRTCPeer(Context context, NamedExecutor executor) {
    }

    public NBMWebRTCPeer(NBMMediaConfiguration configuration, Context context, EglBase.Context eglBase, Observer observer, byte[] roomKey, byte[] gesturePath) {
        this.observer = observer;
    }

    /**
     * This stub only records settings and builds no factory. It prefers VP9, then H264, and
     * otherwise keeps the VP8 default; it sets the hardware flag when either kind is supported,
     * stores the report flag, and reports true at once.
     */
    public void createPeerConnectionFactory(Context context, boolean vp9HwSupport, boolean h264HwSupport, boolean enableReport, BooleanCallback<Boolean> complete) {
        if (vp9HwSupport) {
            parameters.videoCodec = NBMMediaConfiguration.NBMVideoCodec.VP9;
        } else if (h264HwSupport) {
            parameters.videoCodec = NBMMediaConfiguration.NBMVideoCodec.H264;
        }
        parameters.videoCodecHwAcceleration = vp9HwSupport || h264HwSupport;
        report = enableReport;
        if (complete != null) {
            complete.result(true);
        }
    }

    public void setRemoteAudioEnableObserver(RemoteAudioEnableObserver observer) {
        this.remoteAudioEnableObserver = observer;
    }

    public void initWebrtcPeer(NBMMediaConfiguration configuration, EglBase.Context eglBase, Observer observer, byte[] roomKey, byte[] gesturePath) {
        this.observer = observer;
    }

    public void initialize() {
    }

    public NBMPeerConnectionParameters getPeerConnectionParameters() {
        return parameters;
    }

    /**
     * Always reports false and creates no stream, so no local capture exists in this stub. The
     * other completion callbacks here report true.
     */
    public void createLocalMediaStream(String streamId, boolean video, boolean audio, BooleanCallback<Boolean> created) {
        if (created != null) {
            created.result(false);
        }
    }

    public void generateOffer(String connectionId, boolean local, boolean audio, boolean video, NBMMediaConfiguration.NBMAudioCodec audioCodec, NBMMediaConfiguration.NBMVideoCodec videoCodec) {
    }

    public void processAnswer(SessionDescription answer, String connectionId, long session) {
    }

    public void addRemoteIceCandidate(IceCandidate candidate, String connectionId) {
    }

    /**
     * The servers are kept in the list, but no connection in this stub ever uses them.
     */
    public void addIceServer(String url, String username, String credential) {
        iceServers.add(new PeerConnection.IceServer(url, username, credential));
    }

    public void setReport(boolean report) {
        this.report = report;
    }

    public void closePeerConnection(String connectionId, boolean outClose, Complete complete) {
        if (complete != null) {
            complete.complete(true);
        }
    }

    public void closeAll(String localStreamId) {
    }

    public void disposLocalStream(String streamId, boolean video) {
    }

    public void dispose() {
    }

    public void disposeFactory(boolean release) {
    }

    public void selectCameraPosition() {
        parameters.cameraPosition = parameters.cameraPosition == NBMMediaConfiguration.NBMCameraPosition.FRONT
                ? NBMMediaConfiguration.NBMCameraPosition.BACK : NBMMediaConfiguration.NBMCameraPosition.FRONT;
    }

    public NBMMediaConfiguration.NBMCameraPosition getCurentCameraPosition() {
        return parameters.cameraPosition;
    }

    public boolean isFrontCamera() {
        return parameters.cameraPosition == NBMMediaConfiguration.NBMCameraPosition.FRONT;
    }

    public void changeCameraOrientation(int orientation) {
        parameters.cameraRotation = orientation;
    }

    public void reportStatus(int onDidmuteMode, int onServiceConnected) {
    }

    public void attachRender(NBMVideoTrack videoTrack, VideoRenderer.Callbacks renderer) {
    }

    public void startLocalVideo() {
    }

    public void stopLocalVideo() {
    }

    public void startLocalAudio() {
    }

    public void stopLocalAudio() {
    }

    public void startRemoteVideo(String connectionId, BooleanCallback<Boolean> done) {
        if (done != null) {
            done.result(true);
        }
    }

    public void stopRemoteVideo(String connectionId, BooleanCallback<Boolean> done) {
        if (done != null) {
            done.result(true);
        }
    }

    public void startRemoteAudio(String connectionId, BooleanCallback<Boolean> done) {
        if (done != null) {
            done.result(true);
        }
    }

    public void stopRemoteAudio(String connectionId, BooleanCallback<Boolean> done) {
        if (done != null) {
            done.result(true);
        }
    }

    public void setRemoteVolume(String streamId, double volume) {
    }

    public void disableBeauty(boolean disable) {
    }

    public void regesterRecorder(String connectionId, NBMRecorder recorder) {
    }

    public void unRegesterRecorder(String connectionId, NBMRecorder recorder) {
    }

    public void enableFaceUnity(boolean enable) {
    }

    public void setFaceUnityPropData(byte[] data) {
    }

    public void setFaceUnityGesterData(byte[] data) {
    }

    public void setFaceBeautyType(String type) {
    }

    /**
     * Always null in this stub, since there is no capture pipeline with a filter to hand out.
     */
    public NBMImgFaceunitFilter getImgFaceunityFilter() {
        return null;
    }

    public void observeStream(String streamId, AudioDataPipe.Callbacks callbacks) {
    }

    public void unobserveStream(String streamId) {
    }
}
