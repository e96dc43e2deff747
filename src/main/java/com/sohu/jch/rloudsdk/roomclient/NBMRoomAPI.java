/*
 * Singleton front end for a real-time room SDK: most public calls only queue a task on the
 * instance's own executor, and that task checks a numeric lifecycle status before touching the
 * room signalling client, the WebRTC peer wrapper or the async peer generator. The expected call
 * order is initGlobalEnv, initializeWebRTCPeer, joinRoom, then publish or subscribe, and finally
 * leaveRoom, close and clear. Joining completes only when both the socket is connected and
 * joinRoom has run, and internalJoinRoom then sets Joined. Publish and subscribe go through
 * createPeerForJoined, the generator, generatePeer and generateWebRTCOffer. The instance is also
 * the observer for WebRTC, room, timer and track events, which it mostly re-queues and forwards to
 * the registered NBMRoomAPIListener.
 */
package com.sohu.jch.rloudsdk.roomclient;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sohu.jch.rloud.util.BooleanCallback;
import com.sohu.jch.rloud.util.NBMLogCat;
import com.sohu.jch.rloud.util.NBMRoomApiStatus;
import com.sohu.jch.rloud.util.NamedExecutor;
import com.sohu.jch.rloud.util.NetworkUtil;
import com.sohu.jch.rloud.util.RLError;
import com.sohu.jch.rloudsdk.NBMRoomAPIListener;
import com.sohu.jch.rloudsdk.NBMRoomSdkAPI;
import com.sohu.jch.rloudsdk.kurentoroomclient.bean.NBMPeer;
import com.sohu.jch.rloudsdk.roomclient.bean.NBMRoom;
import com.sohu.jch.rloudsdk.roomclient.bean.NBMStream;
import com.sohu.jch.rloudsdk.kurentoroomclient.bean.NBMStreamParams;
import com.sohu.jch.rloudsdk.roomclient.bean.NBMTimerParma;
import com.sohu.jch.rloudsdk.roomclient.bean.model.NBMIceServer;
import com.sohu.jch.rloudsdk.roomclient.bean.model.NBMMsgParameters;
import com.sohu.jch.rloudsdk.roomclient.bean.model.NBMOnRemoteIceParams;
import com.sohu.jch.rloudsdk.roomclient.bean.model.NBMResultUser;
import com.sohu.jch.rloudsdk.roomclient.bean.model.NBMStreamError;
import com.sohu.jch.rloudsdk.webrtcpeer.NBMMediaConfiguration;
import com.sohu.jch.rloudsdk.webrtcpeer.NBMRecorder;
import com.sohu.jch.rloudsdk.webrtcpeer.NBMWebRTCPeer;
import com.sohu.jch.rloudsdk.webrtcpeer.been.NBMStatsReport;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.AudioDataPipe;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.GPUImage.NBMImgFaceunitFilter;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoTrack;
import org.webrtc.jch.NBMMediaTrackAction;
import org.webrtc.jch.NBMVideoTrack;
import org.webrtc.jch.RLAudioFrameAdapter;

/**
 * Implements every observer interface itself, so this one object receives ICE reconnect timeouts,
 * room client events, peer generation callbacks, WebRTC peer events, remote audio toggles and
 * track action errors without any adapter objects.
 */
public class NBMRoomAPI implements NBMRoomSdkAPI, NBMIceReconnectedTimer.IceReconnectTimeOut, NBMRoomListener.NBMRoomClientListener, RLGeneratePeerAsync.RLGeneratePeerCallback, NBMWebRTCPeer.Observer, NBMWebRTCPeer.RemoteAudioEnableObserver, NBMMediaTrackAction.TrackActionListener {

    /**
     * Callback shape that hands a video renderer callback back to the caller.
     */
    public interface StreamTrackCallback {
        void callBack(VideoRenderer.Callbacks callBack);
    }


    /**
     * Created on the first getInstance call and kept for the life of the process; clear does not
     * reset it.
     */
    private static NBMRoomAPI instance = null;
    private Context context;
    /**
     * Receives every forwarded event; most forwarding paths check it for null, so with no listener
     * registered those events are dropped.
     */
    NBMRoomAPIListener listener;
    /**
     * Room signalling client, built in initGlobalEnv and set to null by clear; most tasks check it
     * for null or rely on status being at least Inited.
     */
    NBMRoomClient roomClient;
    /**
     * WebRTC wrapper created in initGlobalEnv and disposed and set to null in clear.
     */
    NBMWebRTCPeer webRTCPeer;
    /**
     * Started in the constructor and shut down in clear; queuing work here keeps status and peer
     * state changes in the order the calls were made.
     */
    private NamedExecutor executor = null;
    private AppRTCAudioManager audioManager = null;
    /**
     * Built in initGlobalEnv; it is told when the socket connects or closes and when the room is
     * joined or left, and it answers through generatePeer or generateTimeout.
     */
    private RLGeneratePeerAsync generatePeerAsycn;
    /**
     * Built fresh for each joinRoom with the given time life, and detached in leaveRoom.
     */
    NBMIceReconnectedTimer iceReconnectedTimer = null;
    /**
     * Reports whether peer initialization has finished; the deprecated initializer sets it before
     * its own work runs.
     */
    private Boolean initialed = false;
    /**
     * Lifecycle state. Gates compare getValue() numerically, so a check such as below Inited
     * depends on the value order of the NBMRoomApiStatus constants.
     */
    NBMRoomApiStatus status = NBMRoomApiStatus.Clear;
    /**
     * True from roomConnected or onRetriedOpened until a socket close callback runs; joinRoom's
     * callback only sends the join request while it is true.
     */
    private boolean wsConnectFlag = false;
    /**
     * Written on the caller's thread so that a token set before initGlobalEnv still reaches the
     * room client that initGlobalEnv creates.
     */
    private String swapToken;
    private final Object peerLock = new Object();
    /**
     * Once status is past Initing, false makes publishVideo, onLocalStreamAdded and
     * onLocalStreamRemoved return early, and unPublishedVideo does nothing.
     */
    private boolean publishAble = true;
    /**
     * When false, subscriptions create no peer connection and participantPublished events are not
     * forwarded to the listener.
     */
    private boolean subScribeAble = true;
    /**
     * Told true when the room socket connects and false when any of the socket close callbacks
     * fire.
     */
    private BooleanCallback<Boolean> netConnectComplete;
    /**
     * 30 * 1000 = 30000, handed to the generator as the timeout argument of each generatePeer
     * request.
     */
    private int outTime = 30 * 1000;
    /**
     * Set only after the server's join response is handled and cleared by leaveRoom; offers and
     * outgoing ICE candidates are suppressed while it is false.
     */
    boolean joinedRoom = false;
    /**
     * True after a publish or subscribe request and false after an unpublish or unsubscribe.
     */
    private boolean foreground = false;

    /**
     * Builds the track action and the executor eagerly, so calls queued before initGlobalEnv
     * already have a running executor to land on.
     */
    private NBMRoomAPI() {
        trackAction = new NBMMediaTrackAction();
        trackAction.addListener(this);
        executor = new NamedExecutor(getClass().getName(), -8);
        executor.start();
    }

    /**
     * Returns the one shared instance and creates it on first use.
     */
    public static NBMRoomSdkAPI getInstance() {
        if (instance == null) {
            instance = new NBMRoomAPI();
        }
        return instance;
    }

    @Override
    public void initGlobalEnv(Context context, boolean vp9HwSupport, boolean h264HwSupport, boolean enableReport, BooleanCallback<Boolean> completeBlock, BooleanCallback<Boolean> netConnectComplete, String url, NBMTimerParma parma) {
        // The work runs on the executor, so this returns before the room client exists or the
        // socket starts connecting.
        executor.execute(InitGlobalEnvTask.lambdaFactory$(this, context, netConnectComplete, vp9HwSupport, h264HwSupport, enableReport, completeBlock, url, parma));

    }

    /**
     * The body of initGlobalEnv's task. Only allowed from Clear. The status moves Clear →
     * GlobalInit → GlobalInited within this one task.
     */
    static void _lambda$initGlobalEnv$0(NBMRoomAPI roomApi, Context context, BooleanCallback<Boolean> netConnectComplete, boolean vp9HwSupport, boolean h264HwSupport, boolean enableReport, BooleanCallback<Boolean> completeBlock, String url, NBMTimerParma parma) {
        // Only the Clear state is accepted; a second initGlobalEnv is reported through
        // failedForState and changes nothing.
        if (roomApi.status != NBMRoomApiStatus.Clear) {
            roomApi.failedForState(roomApi.status, NBMRoomApiStatus.GlobalInit);
            return;
        }
        NBMLogCat.debug("NBMRoomAPI.initGlobalEnv: ");
        roomApi.status = NBMRoomApiStatus.GlobalInit;
        roomApi.context = context;
        roomApi.netConnectComplete = netConnectComplete;
        roomApi.generatePeerAsycn = new RLGeneratePeerAsync();
        roomApi.generatePeerAsycn.setCallback(roomApi);
        roomApi.webRTCPeer = new NBMWebRTCPeer(context, roomApi.executor);
        roomApi.webRTCPeer.createPeerConnectionFactory(context, vp9HwSupport, h264HwSupport, enableReport, completeBlock);
        roomApi.webRTCPeer.setRemoteAudioEnableObserver(roomApi);
        // The retry count, interval, timeout and heartbeat from parma go to the room client, and
        // this object is passed as its listener, so roomConnected and the socket callbacks below
        // come from here.
        roomApi.roomClient = new NBMRoomClient(context, url, parma.getRetryCount(), parma.getIntervalTime(), parma.getOutTime(), parma.getBeatTime(), roomApi, roomApi.executor);
        // The token must be set before connect so the first connection attempt already carries any
        // token stored earlier by setToken.
        roomApi.roomClient.setToken(roomApi.swapToken);
        roomApi.roomClient.requestAec();
        // Connecting is asynchronous; roomConnected fires later and may send the join request if
        // joinRoom has already run.
        roomApi.roomClient.connect();
        roomApi.status = NBMRoomApiStatus.GlobalInited;
    }

    @Override
    public void initializeWebRTCPeer(EglBase.Context eglBase, NBMMediaConfiguration mediaConfiguration, byte[] roomKey, byte[] gesturePath, boolean useAudioRoute) {
        // Accepted from GlobalInited (first start) or Closed (after close), so a closed instance
        // can be initialised again without repeating initGlobalEnv.
        executor.execute(() -> {
            NBMLogCat.debug("NBMRoomAPI.initializeWebRTCPeer: \n"+mediaConfiguration.toString());
            if(status.getValue()!=NBMRoomApiStatus.Closed.getValue()&&
                    status.getValue()!=NBMRoomApiStatus.GlobalInited.getValue()){
                failedForState(status, NBMRoomApiStatus.Initing);
                return;
            }
            status = NBMRoomApiStatus.Initing;

            // The audio manager is created and started on the main looper; closeAudioInternal
            // stops it on the same looper. Without useAudioRoute it stays null.
            if (useAudioRoute) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    audioManager = AppRTCAudioManager.create(context);
                    audioManager.start(null);
                });
            }

            // Status becomes Inited only after the peer init call returns, so work queued behind
            // this task already sees Inited.
            webRTCPeer.initWebrtcPeer(mediaConfiguration, eglBase, this, roomKey, gesturePath);
            status = NBMRoomApiStatus.Inited;
            initialed = true;

        });
    }


    @Override
    @Deprecated
    public void initializeWebRTCPeer(Context context, EglBase.Context eglBase, NBMMediaConfiguration mediaConfiguration, byte[] roomKey, byte[] gesturePath) {
        NBMLogCat.warn("initializeWebRTCPeer is Deprecated , to use other instead");
        initialed = true;
        this.context = context;
        executor.execute(() -> {
            new Handler(Looper.getMainLooper()).post(() -> {
                audioManager = AppRTCAudioManager.create(context);
                audioManager.start(null);
            });
            webRTCPeer = new NBMWebRTCPeer(mediaConfiguration, context, eglBase, this, roomKey, gesturePath);
            webRTCPeer.initialize();
        });
    }


    @Override
    public void setToken(String token) {
        NBMLogCat.debug("NBMRoomAPI.setToken: ");
        swapToken = token;
        executor.execute(() -> {
            if (roomClient != null) {
                roomClient.setToken(token);
            }
        });
    }

    @Override
    public void setTokenWithCloseWs(String token) {
        swapToken = token;
        executor.execute(() -> {
            if (roomClient != null) {
                roomClient.setToken(token);
                roomClient.disconnect(false);
            }
        });
    }

    @Override
    public String getToken() {
        return swapToken;
    }

    @Override
    public void enablePublishStream(boolean enble) {
        executor.execute(() -> {
            if (status.getValue() > NBMRoomApiStatus.Initing.getValue()) {
                publishAble = enble;
            }
        });
    }

    @Override
    public boolean isInitailed() {
        return initialed;
    }

    @Override
    public void enableSubscrible(boolean enble) {
        executor.execute(() -> {
            if (status.getValue() > NBMRoomApiStatus.Initing.getValue()) {
                subScribeAble = enble;
            }
        });
    }

    /**
     * Builds the local stream id from the local peer id; a peer id of "u7" gives "u7_cam". Returns
     * null when there is no room client.
     */
    private String generateLocalStreamId() {
        if (roomClient != null) {
            StringBuffer lifeTimerBuffer = new StringBuffer(roomClient.getRoom().getLocalPeer().getId());
            lifeTimerBuffer.append("_cam");
            return lifeTimerBuffer.toString();
        }
        return null;
    }

    @Override
    public void publishVideo(String rtmpUrl) {
        NBMLogCat.debug("NBMRoomAPI.publishVideo: [rtmpUrl]-"+rtmpUrl);
        publishVideo(rtmpUrl, true, true);
    }

    @Override
    public void publishVideo(String rtmpUrl, boolean videoEnable, boolean audioEnable) {
        executor.execute(() -> {
            NBMLogCat.debug("NBMRoomAPI.publishVideo: [rtmpUrl, videoEnable, audioEnable]-"+rtmpUrl+", "+videoEnable+", "+audioEnable);

            if (status.getValue() < NBMRoomApiStatus.Joining.getValue() || status.getValue() >= NBMRoomApiStatus.Leave.getValue()) {
                failedForState(status, NBMRoomApiStatus.Start);
                return;
            }
            String streamId = generateLocalStreamId();

            // The pre-start report is recorded before the publishAble check, so a publish that is
            // disabled is still reported.
            RLLifeTimeReport.Builder.build().buildStreamState().streamPreStart(streamId);
            if (!publishAble) {
                return;
            }

            NBMPeer localPeer = this.roomClient.getRoom().getLocalPeer();
            // A local peer already in the Start to Stop range is publishing; returning here stops
            // a second publish from creating another peer connection.
            if (localPeer.getState().getValue() >= NBMPeer.PeerState.Start.getValue() && localPeer.getState().getValue() < NBMPeer.PeerState.Stop.getValue()) {
                return;
            }
            localPeer.setState(NBMPeer.PeerState.Start);

            foreground = true;
            publishAble = true;
            NBMLogCat.debug("publish video able "+videoEnable);
            roomClient.getRoom().getLocalPeer().setState(NBMPeer.PeerState.Start);
            publishVideoInternal(streamId, rtmpUrl, videoEnable, audioEnable);

        });
    }

    /**
     * Stores the RTMP target on the room before the peer connection is requested, so the publish
     * request built later can read it.
     */
    private void publishVideoInternal(String streamId, String rtmpUrl, boolean videoAble, boolean audioEnable) {
        if (this.roomClient == null) {
            return;
        }
        this.roomClient.getRoom().setRtmpUrl(rtmpUrl);
        createPeerForJoined(streamId, true, videoAble, audioEnable);
    }

    /**
     * Same as the overload above but derives the stream id itself through generateLocalStreamId.
     */
    private void publishVideoInternal(String rtmpUrl, boolean videoAble, boolean audioEnable) {
        if (this.roomClient == null) {
            return;
        }
        this.roomClient.getRoom().setRtmpUrl(rtmpUrl);
        createPeerForJoined(generateLocalStreamId(), true, videoAble, audioEnable);
    }


    @Override
    public void startBridge(String streamId, String targetId, String roomId, String userId, NBMRoomClient.BridgeCallBack callBack) {
        executor.execute(() -> {
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue()) {
                return;
            }
            if (roomClient == null) {
                return;
            }
            roomClient.sendStartBridge(streamId, targetId, userId, roomId, callBack);
        });

    }

    @Override
    public void stopBridge(String streamId, String mixerPlaceIndex, String userId, NBMRoomClient.BridgeCallBack callBack) {

        executor.execute(() -> {
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue()) {
                return;
            }
            if (roomClient == null) {
                return;
            }
            roomClient.sendStopBridge(userId, streamId, mixerPlaceIndex, callBack);
        });


    }

    @Override
    public void receiveVideoFrom(String streamId) {
        NBMLogCat.debug("NBMRoomAPI.receiveVideoFrom: ");
        subscribePeer(streamId, true, true);
    }

    @Override
    public void subscribePeer(String streamId, boolean videoAble, boolean audioAble) {
        executor.execute(() -> {
            NBMLogCat.debug("NBMRoomAPI.subscribePeer:lifeTime "+streamId);
            // The pre-start report is recorded before the status gate, so rejected subscriptions
            // are reported too.
            RLLifeTimeReport.Builder.build().buildStreamState().streamPreStart(streamId);
            if (status.getValue() < NBMRoomApiStatus.Joined.getValue() || status.getValue() >= NBMRoomApiStatus.Leave.getValue()) {
                failedForState(status, NBMRoomApiStatus.Start);
                return;
            }
            NBMPeer remoteParticipantsPeer = this.roomClient.getRoom().getPeerByStreamId(streamId);
            if (remoteParticipantsPeer == null) {
                return;
            }
            if (remoteParticipantsPeer.getState().getValue() < NBMPeer.PeerState.Start.getValue() || remoteParticipantsPeer.getState().getValue() >= NBMPeer.PeerState.Stop.getValue()) {
                receiveVideoInternal(remoteParticipantsPeer, videoAble, audioAble);
                return;
            }
            // Clearing the published flag before the teardown lets generatePeerOffer send a fresh
            // offer for the resubscription.
            remoteParticipantsPeer.updateAlreadyPublished(false);
            unSubSubscribeStreamInternal(streamId, isClose ->
                    receiveVideoInternal(remoteParticipantsPeer, videoAble, audioAble)
            );

            NBMLogCat.warn("NBMRoomAPI.receiveVideoInternal: state" + remoteParticipantsPeer.getState().name());

        });
    }

    /**
     * Marks the peer Start before the subScribeAble check, so the state changes even when no peer
     * connection is requested.
     */
    private void receiveVideoInternal(NBMPeer remoteParticipantsPeer, boolean videoAble, boolean audioEnable) {
        NBMLogCat.debug("NBMRoomAPI.receiveVideoInternal: "+remoteParticipantsPeer.getId());
        remoteParticipantsPeer.setState(NBMPeer.PeerState.Start);
        foreground = true;
        if (subScribeAble){
            createPeerForJoined(remoteParticipantsPeer.get1tStreamId(), false, videoAble, audioEnable);
        }else {
            NBMLogCat.warn("NBMRoomAPI.receiveVideoInternal: subScribeAble : "+subScribeAble);
        }
    }


    @Override
    public void subScribeAllpeers() {
        subScribeAllPeers(true, true);
    }

    @Override
    public void subScribeAllPeers(boolean videoEnble, boolean audioEnale) {
        executor.execute(() -> {
            NBMLogCat.debug("NBMRoomAPI.subScribeAllPeers: ");

            if (status.getValue() < NBMRoomApiStatus.Joining.getValue() || status.getValue() >= NBMRoomApiStatus.Leave.getValue()) {
                failedForState(status, NBMRoomApiStatus.Start);
                return;
            }
            foreground = true;
            if (subScribeAble){
                subScribeAllpeersInternal(videoEnble, audioEnale);
            }
        });
    }

    private void subScribeAllpeersInternal(boolean videoEnable, boolean audioEnable) {
        if (roomClient == null) {
            return;
        }
        // Iterates over a copy so that changes to the room's remote peer list while subscribing do
        // not affect the loop.
        ArrayList<NBMPeer> peers = new ArrayList<>(roomClient.getRoom().getRemotePeers());
        for (NBMPeer peer:peers) {
            // Peers that have not published a stream have no first stream id and are skipped.
            if (peer.get1tStreamId()!=null){
                receiveVideoInternal(peer, videoEnable, audioEnable);

            }
        }
    }


    @Override
    @Deprecated
    public synchronized void unSubScribePeer(NBMPeer peer, boolean close) {
        executor.execute(() -> {
            NBMLogCat.debug("NBMRoomAPI.unSubScribePeer: ");
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue()) {
                return;
            }

            if (peer.getState().getValue()<NBMPeer.PeerState.Start.getValue()||peer.getState().getValue()>=NBMPeer.PeerState.Stop.getValue()){
                return;
            }
            peer.setState(NBMPeer.PeerState.Stop);

            foreground = false;
            unSubScribePeerInternal(peer);
        });
    }

    @Override
    public void unSubScribePeerFromReceive(String userId, String streamId) {
        NBMLogCat.debug("unSubScribePeerFromReceive peerId : "+userId+" streamId : "+streamId);
        if (userId == null || streamId == null) {
            if (listener != null) {
                listener.onError(new RLError(2228484, "peerId or streamId is null", RLError.RLErrorLevel.WARN));
                return;
            }
        }
        executor.execute(() -> {
            NBMLogCat.debug("NBMRoomAPI.unSubScribePeerFromReceive: peerId "+userId);
            NBMLogCat.debug("NBMRoomAPI.unSubScribePeerFromReceive: 1 "+this.status.name());
            // Accepted from Inited up to Leave; other states are reported through failedForState.
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue() || status.getValue() >= NBMRoomApiStatus.Leave.getValue()) {
                failedForState(status, NBMRoomApiStatus.Stop);
                return;
            }
            NBMLogCat.debug("NBMRoomAPI.unSubScribePeerFromReceive: 2 ");
            if (roomClient == null) {
                return;
            }
            NBMPeer peer = roomClient.getRoom().getPeerById(userId);
            NBMLogCat.debug("NBMRoomAPI.unSubScribePeerFromReceive: 3 "+String.valueOf(peer != null));
            if (peer != null) {
                NBMLogCat.debug("NBMRoomAPI.unSubScribePeerFromReceive: 4  "+peer.getState().name());
                // Only an active peer is moved to Stop and has its published flag cleared.
                if (peer.getState().getValue() >= NBMPeer.PeerState.Start.getValue() && peer.getState().getValue() < NBMPeer.PeerState.Stop.getValue()) {
                    peer.setState(NBMPeer.PeerState.Stop);
                    peer.updateAlreadyPublished(false);
                }
            }
            // The stream is torn down even when the peer was not found or was not active, and the
            // completion is empty.
            unSubSubscribeStreamInternal(streamId, isClose -> {
            });
        });

    }


    @Override
    public void unSubscribeAllPeers(boolean close) {
        executor.execute(() -> {
            NBMLogCat.debug("NBMRoomAPI.unSubscribeAllPeers: ");
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue() || status.getValue() >= NBMRoomApiStatus.Leave.getValue()) {
                failedForState(status, NBMRoomApiStatus.Stop);
                return;
            }

            foreground = false;
            if (roomClient == null) {
                return;
            }

            // Iterates over a copy of the remote peers.
            ArrayList<NBMPeer> peers = new ArrayList<>(roomClient.getRoom().getRemotePeers());
            for (NBMPeer stopingPeer : peers) {
                if (stopingPeer.getState().getValue() >= NBMPeer.PeerState.Start.getValue() && stopingPeer.getState().getValue() < NBMPeer.PeerState.Stop.getValue()) {
                    stopingPeer.setState(NBMPeer.PeerState.Stop);
                    unSubScribePeerInternal(stopingPeer);
                }
            }
        });
    }

    /**
     * Clears the peer's published flag, tells the listener the first stream is gone, then tears
     * that stream down.
     */
    private void unSubScribePeerInternal(NBMPeer stoppingParticipant) {
        NBMLogCat.debug("NBMRoomAPI.unSubScribePeerInternal: "+stoppingParticipant.getId());

        if (stoppingParticipant == null) {
            listener.onError(new RLError(2229250, "peer is null for unSubScribePeerInternal", RLError.RLErrorLevel.WARN));
            return;
        }
        // Reset before the stream lookup so a later subscribe to this peer can publish an offer
        // again.
        stoppingParticipant.updateAlreadyPublished(false);
        String stoppingStreamId = stoppingParticipant.get1tStreamId();
        if (stoppingStreamId == null) {
            listener.onError(new RLError(2229250, "peer have no firstStream ", RLError.RLErrorLevel.ERROR));
            return;
        }

        if (listener != null) {
            listener.onRemoteStreamRemoved(stoppingParticipant.getId(), stoppingParticipant.get1tStreamId(), stoppingParticipant.get1stStreamParams().isVideo());
        }
        unSubSubscribeStreamInternal(stoppingStreamId, null);
    }

    @Override
    @Deprecated
    public void unSubScribeStream(String streamId, boolean close) {
        // Runs the teardown on the calling thread rather than the executor, with no completion
        // callback.
        unSubSubscribeStreamInternal(streamId, null);
    }

    /**
     * Records the stream lifetime start, checks the network, prepares stream parameters (and local
     * media for a publish), then asks the generator for the peer; the generator answers through
     * generatePeer or generateTimeout.
     */
    private synchronized void createPeerForJoined(String streamId, boolean local, boolean videoEnbel, boolean audioEnable) {
        NBMLogCat.debug("before createPeerForJoined for streamId : "+streamId+"  videoAble -:"+videoEnbel+"  audioAble -: "+audioEnable);
        RLLifeTimeReport.Builder.build().buildLifeStream().startStream(streamId);
        // With no network the request ends here and is reported to the listener as a warning; no
        // peer connection is requested.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            NBMLogCat.debug("before generate "+1);
            listener.onError(new RLError(2228481, "Network is not access", RLError.RLErrorLevel.WARN));
            return;
        }
        prepareGeneratePeer(streamId, local, videoEnbel, audioEnable);
        // outTime (30000) is passed as the generator's timeout for this stream.
        generatePeerAsycn.generatePeer(streamId, local, outTime);

    }


    @Override
    public void generatePeer(String streamId, boolean local) {
        if (status.getValue() < NBMRoomApiStatus.Initing.getValue()) {
            NBMLogCat.debug("NBMRoomAPI.createPeerForJoined: status -"+status.name());
            return;
        }
        NBMPeer participantPeer = this.roomClient.getRoom().getPeerByStreamId(streamId);
        generatePeerOffer(participantPeer, local, streamId);
    }

    @Override
    public void generateTimeout(String streamId, boolean local) {
        if (listener != null) {
            listener.onError(new RLError(2228737, "webrtc generate timeout", RLError.RLErrorLevel.ERROR));
        }
    }

    @Override
    public void generateForSocketDisconnet() {
        executor.execute(() -> {
            if (roomClient == null || status.getValue() <= NBMRoomApiStatus.Closed.getValue()) {
                return;
            }
            roomClient.connect();
        });
    }

    @Override
    public void audioEnable(boolean enable) {
        executor.execute(() -> {
            NBMLogCat.debug("NBMRoomAPI.audioEnable: setForceSpeakerPhoneEnable"+enable);
            this.audioManager.setForceSpeakerPhoneEnable(enable);
        });

    }

    @Override
    public void generateForNotJoinedRoom() {

    }

    /**
     * Resolves the local peer or the remote peer owning the stream, records the stream parameters,
     * and for a publish also creates the local media stream.
     */
    private NBMPeer prepareGeneratePeer(String streamId, boolean local, boolean videoEnbel, boolean audioEnable) {
        NBMLogCat.debug("NBMRoomAPI.prepareGeneratePeer: "+streamId);
        NBMPeer peer;
        if (local) {
            peer = roomClient.getRoom().getLocalPeer();
        } else {

            peer = this.roomClient.getRoom().getPeerByStreamId(streamId);
        }
        updateStream(local, streamId, videoEnbel, audioEnable);
        if (local) {
            // Local capture is created here, before the offer, with a completion that does
            // nothing.
            this.webRTCPeer.createLocalMediaStream(streamId, videoEnbel, audioEnable, PrepareGeneratePeerCallback.lambdaFactory$());
        }
        return peer;
    }

    /**
     * The local stream's creation needs no follow-up.
     */
    static void _lambda$prepareGeneratePeer$21(Boolean created) {
    }

    /**
     * The checks run in a new executor task, so anything queued before it, such as an unsubscribe,
     * has already been applied.
     */
    private void generatePeerOffer(NBMPeer participantPeer, boolean local, String streamId) {
        executor.execute(() -> {
            if (participantPeer == null) {
                return;
            }
            NBMLogCat.debug("NBMRoomAPI.generatePeerOffer: [peer, local, streamId]-"+streamId);
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue()) {
                NBMLogCat.debug("NBMRoomAPI.generatePeerOffer: status - "+status.name());
                return;
            }
            // Only a peer exactly in Start is offered; a peer stopped while generation was pending
            // is skipped.
            if (participantPeer.getState() != NBMPeer.PeerState.Start) {
                NBMLogCat.debug("NBMRoomAPI.generatePeerOffer: peer status - "+participantPeer.getState().name());
                return;
            }

            if (!this.joinedRoom || participantPeer == null||participantPeer.isAlreadyPublished()) {
                if (participantPeer != null) {
                    NBMLogCat.warn("NBMRoomAPI.generatePeerOffer: peer of " + participantPeer.getId() + " has joinedRoom : " + joinedRoom + ", has already published - " + participantPeer.isAlreadyPublished());
                } else {
                    NBMLogCat.warn("NBMRoomAPI.generatePeerOffer: peer is null for createPeerForJoined.");
                }
                return;
            }
            // The flag is set before the offer so that a second generatePeer for the same peer
            // returns early at the check above.
            participantPeer.updateAlreadyPublished(true);
            generateWebRTCOffer(streamId, local);


        });
    }

    /**
     * A publish records new local stream parameters; a subscribe narrows the parameters of the
     * remote stream that already exists.
     */
    private void updateStream(boolean local, String streamId, boolean videoEnbel, boolean audioEnable) {

        if (local) {

            NBMWebRTCPeer.NBMPeerConnectionParameters parms = this.webRTCPeer.getPeerConnectionParameters();
            addLocalStream(streamId, videoEnbel, parms.videoCodec, audioEnable, parms.audioCodec);
        } else {
            updateRemoteStream(streamId, videoEnbel, audioEnable);
        }
    }

    /**
     * The audio codec is stored through getName() but the video codec through its enum name(), so
     * the two strings may follow different spellings.
     */
    private void addLocalStream(String streamId, boolean videoEnble, NBMMediaConfiguration.NBMVideoCodec vcodec, boolean audioEnable, NBMMediaConfiguration.NBMAudioCodec acodec) {
        NBMStream stream = new NBMStream();
        stream.setStreamId(streamId);

        NBMStreamParams params = new NBMStreamParams();
        params.setAudio(audioEnable);
        params.setVideo(videoEnble);
        params.setAcodec(acodec.getName());
        params.setVcodec(vcodec.name());
        stream.setParams(params);

        this.roomClient.addLocalStream(stream);
    }

    /**
     * Parameters are ANDed, so a subscription can only turn media off. For a remote stream with
     * audio=true and video=true, subscribing with videoEnable=false leaves audio=true and
     * video=false.
     */
    private void updateRemoteStream(String streamId, boolean videoEnable, boolean audioEnable) {
        NBMPeer remotePeer = this.roomClient.getRoom().getRemotePeerByStreamId(streamId);
        if (remotePeer != null) {
            NBMStreamParams params = remotePeer.getStreamById(streamId).getParams();
            params.setAudio(params.isAudio() & audioEnable);
            params.setVideo(params.isVideo() & videoEnable);
        } else {
            NBMLogCat.debug("NBMRoomAPI.updateRemoteStream: [streamId, videoEnable, audioEnable]-"+"remote peer is null for : "+streamId);
            listener.onError(new RLError(2229250, "remote peer is null for " + streamId, RLError.RLErrorLevel.WARN));
        }
    }

    /**
     * Clears the published flag on the local peer, or on the peer that owns the stream.
     */
    private void unPublishPeer(String streamId, boolean local) {
        NBMPeer peer;
        if (local) {
            peer = this.roomClient.getRoom().getLocalPeer();
        } else {
            peer = this.roomClient.getRoom().getPeerByStreamId(streamId);
        }
        peer.updateAlreadyPublished(false);
    }

    /**
     * Ends the lifetime record, asks the server to unsubscribe, cancels any pending generation for
     * the stream, and closes its peer connection; stopComplete receives the close result and may
     * be null.
     */
    private void unSubSubscribeStreamInternal(String streamId, NBMWebRTCPeer.Complete stopComplete) {
        NBMLogCat.debug("NBMRoomAPI.unSubSubscribeStreamInternal: streamId "+streamId);

        RLLifeTimeReport.Builder.build().buildLifeStream().endStream(streamId);
        if (this.roomClient != null) {
            // The server reply is only logged; the local teardown below does not wait for it.
            this.roomClient.unsubscribeFromPeer(streamId, new NBMRoomClient.ResponseCallback() {
                @Override
                public void callBack(Object responsePakcage) {
                    NBMLogCat.debug("unsubscribeFromPeer callBack!");

                }
            });
        }
        this.generatePeerAsycn.unGeneratePeer(streamId);

        if (this.webRTCPeer != null) {
            this.webRTCPeer.closePeerConnection(streamId, false,stopComplete);
        }
    }

    /**
     * Sets the published flag on the peer owning the stream, doing nothing when the client or the
     * peer is missing.
     */
    private void updatePeerPublished(String streamId, boolean alreadyPublished) {
        if (this.roomClient == null || this.roomClient.getRoom().getPeerByStreamId(streamId) == null) {
            return;
        }
        this.roomClient.getRoom().getPeerByStreamId(streamId).updateAlreadyPublished(alreadyPublished);
    }


    @Override
    public void addRoomListener(NBMRoomAPIListener listener) {
        executor.execute(() -> this.listener = listener);
    }

    @Override
    public void removeRoomListener() {
        executor.execute(() -> {
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue()) {
                return;
            }
            this.listener = null;
        });
    }

    @Override
    public void joinRoom(NBMRoom room, int timeLife) {
        executor.execute(() -> {
            NBMLogCat.debug("NBMRoomAPI.joinRoom: timeLife");

            if (status.getValue() != NBMRoomApiStatus.Inited.getValue() && status.getValue() != NBMRoomApiStatus.Leave.getValue()) {
                failedForState(status, NBMRoomApiStatus.Joining);
                return;
            }
            status = NBMRoomApiStatus.Joining;
            // Each join gets a fresh timer with the given time life, and this object becomes its
            // timeout receiver.
            iceReconnectedTimer = new NBMIceReconnectedTimer(timeLife);
            iceReconnectedTimer.setTimeOutEvents(this);
            // When the client's callback reports back, the join is sent at once if the socket is
            // up; otherwise roomConnected sends it once the socket connects.
            this.roomClient.joinRoom(room, RoomBooleanCallback.lambdaFactory$(this));
        });

    }

    /**
     * The room client's answer to joinRoom: the join is sent now only if the socket is already up.
     */
    static void _lambda$null$25(NBMRoomAPI roomApi, Boolean b) {
        // Without a connected socket nothing is sent here; roomConnected calls internalJoinRoom
        // later, because status is then at least Joining.
        if (roomApi.wsConnectFlag) {
            NBMLogCat.debug("NBMRoomAPI.joinRoom: "+b);
            roomApi.internalJoinRoom();
        }
    }

    @Override
    public void selectCameraPosition() {
        executor.execute(() -> {
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue() || this.webRTCPeer == null) {
                return;
            }
            this.webRTCPeer.selectCameraPosition();
        });
    }

    @Override
    public void reportStatus(int onDidmuteMode, int onServiceConnected) {
        executor.execute(() -> {
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue() || this.webRTCPeer == null) {
                return;
            }
            this.webRTCPeer.reportStatus(onDidmuteMode, onServiceConnected);
        });
    }

    @Override
    public void attachRenderer(NBMVideoTrack videoTrack, VideoRenderer.Callbacks renderer) {
        executor.execute(() -> {
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue() || this.webRTCPeer == null) {
                return;
            }
            this.webRTCPeer.attachRender(videoTrack, renderer);
        });

    }

    /**
     * Created in the constructor and set to null by closeWebRTCPeerInternal during leaveRoom;
     * after that the null checks make renderer replacement and track bookkeeping do nothing.
     */
    private NBMMediaTrackAction trackAction;


    @Override
    public void startVideo(String streamId) {
        executor.execute(() -> {
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue() || this.roomClient == null || this.webRTCPeer == null) {
                return;
            }
            String currentLocalStreamId = roomClient.getRoom().getLocalPeer().get1tStreamId();
            if (currentLocalStreamId != null && currentLocalStreamId.equals(streamId)) {
                this.webRTCPeer.startLocalVideo();
                return;
            }
            this.webRTCPeer.startRemoteVideo(getPeerConnectIdByStreamId(streamId), (v) -> {
            });
        });

    }

    @Override
    public void stopVideo(String streamId) {
        // The log line reads the local stream id on the caller's thread before the task is queued.
        NBMLogCat.debug("--lt-- : stopVideo  "+streamId+"  "+this.roomClient.getRoom().getLocalPeer().get1tStreamId());
        executor.execute(() -> {
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue() || this.roomClient == null || this.webRTCPeer == null) {
                return;
            }
            String currentLocalStreamId = roomClient.getRoom().getLocalPeer().get1tStreamId();
            if (currentLocalStreamId != null && currentLocalStreamId.equals(streamId)) {
                this.webRTCPeer.stopLocalVideo();
                return;
            }
            this.webRTCPeer.stopRemoteVideo(getPeerConnectIdByStreamId(streamId), (isVideo) -> {
            });

        });
    }

    @Override
    public void startAudio(String streamId) {
        executor.execute(() -> {
            NBMLogCat.debug("NBMRoomAPI.startAudio: [streamId]-"+streamId);

            if (status.getValue() < NBMRoomApiStatus.Inited.getValue() || this.roomClient == null || this.webRTCPeer == null) {
                return;
            }
            String currentLocalStreamId = roomClient.getRoom().getLocalPeer().get1tStreamId();
            if (currentLocalStreamId != null && currentLocalStreamId.equals(streamId)) {
                this.webRTCPeer.startLocalAudio();
                return;
            }
            this.webRTCPeer.startRemoteAudio(getPeerConnectIdByStreamId(streamId), (isVideo) -> {
            });
        });

    }

    @Override
    public void stopAudio(String streamId) {
        executor.execute(() -> {
            NBMLogCat.debug("NBMRoomAPI.stopAudio: [streamId]-"+streamId);
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue() || this.roomClient == null || this.webRTCPeer == null) {
                return;
            }
            String currentLocalStreamId = roomClient.getRoom().getLocalPeer().get1tStreamId();
            if (currentLocalStreamId != null && currentLocalStreamId.equals(streamId)) {
                this.webRTCPeer.stopLocalAudio();
                return;
            }
            this.webRTCPeer.stopRemoteAudio(getPeerConnectIdByStreamId(streamId), (isVideo) -> {
            });
        });

    }

    @Override
    public void replaceRenderer(VideoRenderer.Callbacks originRenderer, VideoRenderer.Callbacks newRenderer, boolean isLocal) {
        executor.execute(() -> {
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue() || trackAction == null) {
                return;
            }
            trackAction.replaceVideoRenderer(originRenderer, newRenderer, isLocal);

        });
    }

    @Override
    public void replaceRenderer(VideoRenderer.Callbacks renderer, boolean isLocal) {
        executor.execute(() -> {
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue() || trackAction == null) {
                return;
            }
            trackAction.replaceVideoRenderer(renderer, isLocal);
        });

    }

    @Override
    public void setVolume(String streamId, double volume) {
        executor.execute(() -> {
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue() || this.roomClient == null || this.webRTCPeer == null) {
                return;
            }
            this.webRTCPeer.setRemoteVolume(streamId, volume);
        });
    }

    @Override
    public void disableBeauty(boolean disable) {
        executor.execute(() -> {
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue()) {
                return;
            }
            NBMPeer peer = this.roomClient.getRoom().getLocalPeer();
            if (this.webRTCPeer == null || peer == null || !peer.get1stStreamParams().isVideo()) {
                NBMLogCat.warn("webRTCPeer is null");
                return;
            }

            this.webRTCPeer.disableBeauty(disable);
        });
    }

    @Override
    public void registerRecorder(String streamId, NBMRecorder recorder) {
        executor.execute(() -> {
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue()) {
                return;
            }
            NBMLogCat.debug("NBMRoomAPI.registerRecorder: [streamId, recorder]-"+streamId);
            this.webRTCPeer.regesterRecorder(getPeerConnectIdByStreamId(streamId), recorder);
        });

    }

    @Override
    public void unRegisterRecorder(String streamId, NBMRecorder recorder) {
        executor.execute(() -> {
            NBMLogCat.debug("NBMRoomAPI.unRegisterRecorder: [streamId, recorder]-"+streamId);
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue()) {
                return;
            }
            this.webRTCPeer.unRegesterRecorder(getPeerConnectIdByStreamId(streamId), recorder);
        });

    }

    @Override
    public void changeCameraOrientation(int orientation) {
        executor.execute(() -> {
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue() || this.webRTCPeer == null) {
                return;
            }
            this.webRTCPeer.changeCameraOrientation(orientation);
        });
    }

    /**
     * Peer connections are keyed by the stream id itself, so this returns its input.
     */
    private String getPeerConnectIdByStreamId(String streamId) {
        return streamId;
    }

    /**
     * Returns its input: a peer connection id is the stream id.
     */
    private String getStreamIdByPeerConnectId(String peerConnectId) {
        return peerConnectId;
    }

    @Override
    public NBMMediaConfiguration.NBMCameraPosition getCurCameraPosition() {
        if (this.webRTCPeer != null) {
            return this.webRTCPeer.getCurentCameraPosition();
        } else {
            NBMLogCat.warn("webRTCPeer is null");
            return NBMMediaConfiguration.NBMCameraPosition.FRONT;
        }
    }

    @Override
    public boolean isFrontCamera() {
        if (status.getValue() < NBMRoomApiStatus.Inited.getValue() || this.webRTCPeer == null) {
            NBMLogCat.warn("webRTCPeer is null");
            return true;
        }
        return this.webRTCPeer.isFrontCamera();
    }


    @Override
    public void unPublishedVideo() {
        executor.execute(() -> {
            NBMLogCat.debug("NBMRoomAPI.unPublishedVideo: ");

            if (status.getValue() < NBMRoomApiStatus.Inited.getValue() || !publishAble) {
                return;
            }

            NBMPeer localPeer = this.roomClient.getRoom().getLocalPeer();
            if (localPeer.getState().getValue()<NBMPeer.PeerState.Start.getValue()||localPeer.getState().getValue()>=NBMPeer.PeerState.Stop.getValue()){
                return;
            }
            // The peer goes to Stop and loses its published flag before teardown, so a second call
            // returns early and a later publish can offer again.
            localPeer.setState(NBMPeer.PeerState.Stop);
            localPeer.updateAlreadyPublished(false);
            foreground = false;

            // The listener is told the local stream is gone before the connection is actually
            // closed.
            if (listener != null && localPeer.get1tStreamId() != null) {
                listener.onLocalStreamRemoved(localPeer.getId(), localPeer.get1tStreamId(), localPeer.get1stStreamParams().isVideo());
            }
            unPublishedVideoInternal();
        });
    }

    @Override
    public void sendMessage(String toUid, String msg) {
        executor.execute(() -> {
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue() || this.roomClient == null) {
                return;
            }
            this.roomClient.sendMessage(toUid, msg);
        });
    }

    @Override
    public void shareRoom(String shareToken, NBMRoomSdkAPI.NBMRequestCallBack<List<NBMPeer>> callBack) {
        executor.execute(() -> {
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue() || this.roomClient == null) {
                return;
            }
            this.roomClient.sendShareRoom(shareToken, roomClient.getRoom().getLocalPeer().getId(), new NBMRoomClient.ResponseCallback() {
                @Override
                public void callBack(Object responsePakcage) {
                    if (!(responsePakcage instanceof Error)) {
                        callBack.onSuccess((List<NBMPeer>) responsePakcage);
                    } else {
                        callBack.onFailed(((Error) responsePakcage).getMessage());
                    }
                }
            });

        });
    }

    @Override
    public void unShareRoom(String shareToken) {
        executor.execute(() -> {
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue() || this.roomClient == null) {
                return;
            }
            this.roomClient.sendUnshareRoom(shareToken, roomClient.getRoom().getLocalPeer().getId());
        });
    }

    @Override
    public void enableFaceUnity(boolean enable) {
        executor.execute(() -> {
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue() || this.webRTCPeer == null) {
                return;
            }
            this.webRTCPeer.enableFaceUnity(enable);
        });
    }

    @Override
    public void setFaceUnityPropData(byte[] data) {
        executor.execute(() -> {
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue() || this.webRTCPeer == null) {
                return;
            }
            this.webRTCPeer.setFaceUnityPropData(data);

        });
    }

    @Override
    public void setFaceUnityGesterData(byte[] data) {
        if (this.webRTCPeer != null) {
            this.webRTCPeer.setFaceUnityGesterData(data);
        }
    }

    @Override
    public void setFaceBeautyType(String type) {
        if (this.webRTCPeer != null) {
            this.webRTCPeer.setFaceBeautyType(type);
        }
    }

    @Override
    public NBMImgFaceunitFilter getImgFaceunityFilter() {
        if (this.webRTCPeer != null) {
            return this.webRTCPeer.getImgFaceunityFilter();
        } else {
            return null;
        }
    }

    /**
     * Tears down the local publish in order: cancel pending generation, tell the server, close the
     * peer connection, dispose the local media, then remove the stream from the room.
     */
    private void unPublishedVideoInternal() {

        if (this.roomClient == null) {
            return;
        }
        NBMPeer peer = this.roomClient.getRoom().getLocalPeer();
        String streamId = peer.get1tStreamId();
        // Without a first stream there is nothing to tear down, so only an error is logged.
        if (streamId == null) {
            NBMLogCat.error("unpublish stream id is null!");
            return;
        }

        this.generatePeerAsycn.unGeneratePeer(streamId);

        this.roomClient.sendUnpublishVideo(streamId);



        this.webRTCPeer.closePeerConnection(streamId, true,null);
        this.webRTCPeer.disposLocalStream(streamId, peer.get1stStreamParams().isVideo());
        this.roomClient.removeLocalStream(streamId);
    }

    @Override
    public void leaveRoom(boolean close, boolean leaveSyn) {
        NBMLogCat.debug("NBMRoomAPI.leaveRoom: out");
        executor.execute(() -> {
            NBMLogCat.debug("NBMRoomAPI.leaveRoom: ");
            if (status.getValue() < NBMRoomApiStatus.Joining.getValue()) {
                failedForState(status, NBMRoomApiStatus.Leave);
                return;
            }
            status = NBMRoomApiStatus.Leave;
            // The leave message is sent only when leaveSyn is true, and its reply is ignored.
            if (roomClient != null && leaveSyn){
                roomClient.leaveRoom(data->{});
            }
            // The generator is told the room is left before the peer connections close, matching
            // joinedRoom being cleared.
            this.generatePeerAsycn.setRoomJoined(false);
            this.joinedRoom = false;
            NBMLogCat.debug("clearPeerData internal.");
            // Closes the peer connections and clears the track action before the room's peer data
            // is cleared.
            closeWebRTCPeerInternal(close);
            NBMLogCat.debug("after clearPeerData internal");
            if (roomClient != null) {
                this.roomClient.clearPeerData();
            }
            // The timer is detached and dropped so no ICE timeout or reconnect reaches this object
            // after leaving.
            if (iceReconnectedTimer != null) {
                iceReconnectedTimer.setTimeOutEvents(null);
                iceReconnectedTimer = null;
            }
            NBMLogCat.debug("after clear peer data.");
        });

    }

    /**
     * Closes every peer connection through the wrapper, passing the local first stream id, then
     * clears and drops the track action.
     */
    private void closeWebRTCPeerInternal(boolean out) {
        if (this.webRTCPeer != null) {
            if (this.roomClient != null) {
                if (this.roomClient.getRoom().getLocalPeer() != null) {
                    NBMLogCat.debug("-- NBMRoomAPI closeWebRTCPeerInternal");
                    this.webRTCPeer.closeAll(roomClient.getRoom().getLocalPeer().get1tStreamId());
                }


            }
        }

        if (trackAction != null) {
            NBMLogCat.debug("NBMRoomAPI clearAllTracks");
            trackAction.clearAllTracks();
            trackAction = null;
        }

    }


    /**
     * Stopped on the main looper, the same looper that created the audio manager.
     */
    private void closeAudioInternal() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(audioManager!=null){
                            audioManager.stop();
                            audioManager = null;
                        }
                    }
                });

    }


    @Override
    public boolean isPeerExist(String streamId) {
        return roomClient != null && roomClient.getRoom().getPeerByStreamId(streamId) != null;
    }

    @Override
    public void clear() {
        executor.execute(() -> {
            if (status.getValue()<=NBMRoomApiStatus.Clear.getValue()){
                failedForState(status, NBMRoomApiStatus.Clear);
                return;
            }

            if (roomClient != null) {
                this.roomClient.removeListener((NBMRoomListener.NBMRoomClientListener) this);
                this.roomClient = null;
            }
            this.webRTCPeer.disposeFactory(false);
            this.webRTCPeer = null;
            executor.shutdown();
            status = NBMRoomApiStatus.Clear;
        });



    }

    @Override
    public synchronized void disConnected() {
        NBMLogCat.debug("NBMRoomAPI.disConnected: out");

        executor.execute(() -> {
            NBMLogCat.debug("NBMRoomAPI.disConnected: ");

            if (status.getValue()<NBMRoomApiStatus.Initing.getValue()){
                failedForState(status, NBMRoomApiStatus.Disconnect);
                return;
            }
            status = NBMRoomApiStatus.Disconnect;
            if (this.roomClient != null) {
                this.roomClient.disconnect(false);
            }
        });
    }

    @Override
    public synchronized void close() {
        NBMLogCat.debug("NBMRoomAPI.close: out");
        executor.execute(()->{
            NBMLogCat.debug("NBMRoomAPI.close: ");
            if (status.getValue()<=NBMRoomApiStatus.Closing.getValue()) {
                return;
            }

            status = NBMRoomApiStatus.Closing;
            closeAudioInternal();
            this.webRTCPeer.dispose();
            this.generatePeerAsycn.dispose();
            status = NBMRoomApiStatus.Closed;
        });
    }


    /**
     * Logs and reports a rejected transition; from Clear to Joining the message reads "state error
     * for - current : Clear- to : Joining".
     */
    private void failedForState(NBMRoomApiStatus currentStatus, NBMRoomApiStatus status) {
        String temp = "state error for - current : " + currentStatus.name() + "- to : " + status.name();
        NBMLogCat.debug("NBMRoomAPI.failedForState: [currentStatus, forStatus]-"+temp);
        if (listener != null) {
            listener.onError(new RLError(2228485, temp, RLError.RLErrorLevel.ERROR));
        }
    }
    //audio track

    @Override
    public boolean addAudioDataObserver(String streamId, AudioDataPipe.Callbacks callbacks) {
        executor.execute(() -> {
            NBMLogCat.debug("NBMRoomAPI.addAudioDataObserver: ");
            // Unlike most gates, Leave itself is still accepted here; only states past Leave are
            // refused.
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue() || status.getValue() > NBMRoomApiStatus.Leave.getValue()) {
                return;
            }

            if (this.roomClient.getRoom().getLocalPeer().hasStream(streamId)) {
                RLAudioFrameAdapter.setEvent(buffer -> {
                    callbacks.audioData(buffer);
                });
            } else {

                if (streamId != null) {
                    this.webRTCPeer.observeStream(streamId, callbacks);

                }
            }
        });
        return true;
    }

    @Override
    public boolean removeAudioDataObserver(String streamId) {
        executor.execute(() -> {
            NBMLogCat.debug("NBMRoomAPI.removeAudioDataObserver: [streamId]-"+streamId);
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue()) {
                return;
            }
            if (streamId != null) {
                this.webRTCPeer.unobserveStream(streamId);
            }
        });
        return false;
    }

    @Override
    public boolean isLocalAudioEnble() {
        return false;
    }

    @Override
    public void registerStreamStateChange(RLStreamConnectStateChanged changState) {
        RLLifeTimeReport.Builder.build().buildStreamStateChange().setRLStreamConnectStateChanged(changState);
    }

    //NBMWebRTCPeer.Observer
    @Override
    public void onLocalSdpOfferGenerated(final SessionDescription localSdp, String peerConnectionId, long timeTap) {
        executor.execute(new PublishStreamRunnable(this, peerConnectionId, localSdp, timeTap));
    }

    @Override
    public void onLocalSdpAnswerGenerated(SessionDescription sdp, String connectionId) {
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate, String peerConnectionId) {
        executor.post(() -> {
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue() || roomClient == null)return;
            if (joinedRoom)
                this.roomClient.sendIceCandidate(peerConnectionId, iceCandidate);
        });
    }

    @Override
    public void onSingleStaeChange(PeerConnection.SignalingState state, String peerConnectionId) {
        if (status.getValue() < NBMRoomApiStatus.Inited.getValue() || roomClient == null) return;

        switch (state) {
            case STABLE:
                break;
            default:
                break;
        }
    }

    @Override
    public void onIceStatusChanged(final PeerConnection.IceConnectionState state, final String connectionId, boolean isOutClosed) {
        executor.execute(new Runnable() {
            public void run() {
                NBMLogCat.debug("NBMRoomAPI.run: onIceStatusChanged "+state.toString()+" for id : "+connectionId);
                if (status.getValue() >= NBMRoomApiStatus.Joined.getValue() && roomClient != null && joinedRoom) {
                    // Synchronizes on the room client while reading its peers and local stream id.
                    synchronized (roomClient) {
                        if (listener != null) {
                            NBMPeer peer = roomClient.getRoom().getPeerByStreamId(connectionId);
                            if (peer != null) {
                                listener.onIceStatusChanged(state, peer, connectionId);
                            }
                        }
                        switch (state) {
                            case CONNECTED:
                                if (connectionId.equals(NBMRoomAPI.this.roomClient.getRoom().getLocalPeer().get1tStreamId())) {
                                    if (iceReconnectedTimer != null) {
                                        iceReconnectedTimer.onIceConnected(connectionId);
                                    }

                                } else {
                                    if (listener != null) {
                                        listener.onRemotePeerConnected(NBMRoomAPI.this.roomClient.getRoom().getPeerByStreamId(connectionId));
                                    }
                                }
                                break;
                            case FAILED:
                                // A connection closed from outside is not treated as a failure, so
                                // it does not start the reconnect timer.
                                if (!isOutClosed) {
                                    if (iceReconnectedTimer != null) {
                                        iceReconnectedTimer.onIceFailed(connectionId);
                                    }
                                }
                                break;
                            case DISCONNECTED:
                                if (!connectionId.equals(NBMRoomAPI.this.roomClient.getRoom().getLocalPeer().get1tStreamId())) {
                                    if (listener != null) {
                                        listener.onRemotePeerDisconneted(NBMRoomAPI.this.roomClient.getRoom().getPeerByStreamId(connectionId));
                                    }
                                }
                                break;
                            case CLOSED:
                                // Clearing the flag lets a later generation for this stream pass
                                // the already-published check and offer again.
                                updatePeerPublished(connectionId, false);
                                break;
                        }
                    }
                }

            }
        });

    }

    /**
     * The local flag passed to closePeerConnection is true only when the id equals the local
     * peer's first stream id.
     */
    private void closeWebrtcPeer(String streamId) {
        executor.execute(() -> {
            NBMLogCat.debug("NBMRoomAPI.closeWebrtcPeer: [connectionId]-"+streamId);
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue()) {
                return;
            }
            if (streamId.equals(this.roomClient.getRoom().getLocalPeer().get1tStreamId())) {
                this.webRTCPeer.closePeerConnection(streamId, true,null);
            } else {
                this.webRTCPeer.closePeerConnection(streamId, false,null);
            }
        });

    }

    @Override
    public void onBufferedAmountChange(long previousAmount, String connectionId, DataChannel mDataChannel) {
    }

    @Override
    public void onStateChange(String connectionId, DataChannel mDataChannel) {
        NBMLogCat.debug("webRtc stateChange onStateChange : "+mDataChannel.state().name()+" for id : "+connectionId);
    }

    @Override
    public void onMessage(DataChannel.Buffer buffer, String connectionId, DataChannel mDataChannel) {
    }

    @Override
    public void onLocalStreamAdded(MediaStream localStream, NBMVideoTrack videoTrack, String connectionId, boolean inter) {
        executor.execute(() -> {
            NBMLogCat.debug("NBMRoomAPI.onLocalStreamAdded: "+connectionId);
            if (status.getValue() < NBMRoomApiStatus.Joining.getValue() || listener == null) {
                return;
            }
            if (!publishAble) {
                return;
            }
            listener.onLocalStreamAdded(localStream, videoTrack, roomClient.getRoom().getLocalPeer(), connectionId, inter, (renderer) -> {
                try {
                    videoTrack.addRenderer(renderer);
                    if (trackAction != null) {
                        this.trackAction.setLocalVideoTrack(connectionId, videoTrack);
                    }
                } catch (Exception addRendererError) {
                    // 这里需要告诉调用者
                    addRendererError.printStackTrace();
                    if (listener != null) {
                        listener.onError(new RLError(2228741, addRendererError.getMessage(), RLError.RLErrorLevel.WARN));
                    }

                }
            });
        });


    }

    @Override
    public void onLocalStreamRemoved(MediaStream mediaStream, String connectionId, boolean isVideo) {
        executor.execute(() -> {
            NBMLogCat.debug("NBMRoomAPI.onLocalStreamRemoved: "+connectionId);
            if (listener != null && status.getValue() >= NBMRoomApiStatus.Joining.getValue() && publishAble) {
                this.listener.onLocalStreamRemoved(mediaStream, roomClient.getRoom().getLocalPeer(), connectionId, isVideo);
                if (trackAction != null) {
                    trackAction.clearLocalVideoTrack();
                }
            }
        });


    }

    @Override
    public void onRemoteStreamAdded(MediaStream mediaStream, String streamId) {
        executor.execute(() -> {
            NBMLogCat.debug("NBMRoomAPI.onRemoteStreamAdded: "+streamId);
            // set all renderer
            if (status.getValue() <= NBMRoomApiStatus.Inited.getValue()) {
                NBMLogCat.debug("NBMRoomAPI.onRemoteStreamAdded room: "+status.name());
                return;
            }
            NBMPeer peer = getPeerByStreameId(streamId);
            if (peer == null || peer.getState().getValue() != NBMPeer.PeerState.Start.getValue()) {
                NBMLogCat.warn("NBMRoomAPI.onRemoteStreamAdded: peer "+peer);
                return;
            }
            AudioTrack audioTrack = null;
            if (mediaStream.audioTracks.size() == 1) {
                audioTrack = mediaStream.audioTracks.get(0);
            }

            NBMLogCat.debug("NBMRoomAPI.onRemoteStreamAdded: videoTracks.size : "+mediaStream.videoTracks.size());
            if (mediaStream.videoTracks.size() == 1) {
                VideoTrack remoteVideoTrack = mediaStream.videoTracks.get(0);
                NBMVideoTrack videoTrack = new NBMVideoTrack(remoteVideoTrack);
                // The first decoded frame marks the lifetime report's first frame and the stream
                // state as done.
                videoTrack.addFirstFrameEvent(() -> {
                    NBMLogCat.debug("NBMRoomAPI.addFirstFrameEvent: lifeTime: ");
                    RLLifeTimeReport.Builder.build().buildLifeStream().firstFrame(streamId);
                    RLLifeTimeReport.Builder.build().buildStreamState().streamDone(streamId);
                });
                NBMLogCat.debug("NBMRoomAPI.onRemoteStreamAdded: listener"+listener);
                if (listener != null) {
                    peer.setAudioTrack(audioTrack);
                    listener.onRemoteStreamAdded(mediaStream, videoTrack, peer, streamId, true, (renderer) -> {

                        try {
                            videoTrack.addRenderer(renderer);
                            if (trackAction != null) {
                                trackAction.addRemoteVideoTrack(streamId, videoTrack);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onError(new RLError(2228741, e.getMessage(), RLError.RLErrorLevel.WARN));
                            }
                        }

                    });
                }

            } else {
                if (listener != null) {
                    peer.setAudioTrack(audioTrack);
                    listener.onRemoteStreamAdded(mediaStream, null, peer, streamId, false, null);
                }
            }
        });


    }

    @Override
    public void onRemoteStreamRemoved(MediaStream mediaStream, String streamId) {
        NBMLogCat.debug("NBMRoomAPI.onRemoteStreamRemoved: [stream, streamId]-"+streamId);
        executor.execute(() -> {
            if (listener == null || status.getValue() < NBMRoomApiStatus.Inited.getValue()) {
                return;
            }

            NBMPeer peer = getPeerByStreameId(streamId);

            boolean isVideo = false;
            if (peer != null){
                isVideo = peer.get1stStream().getParams().isVideo();
            }else {
                isVideo = true;
            }

            listener.onRemoteStreamRemoved(mediaStream, peer, streamId, isVideo, (renderer) -> {

                if (trackAction != null) {
                    NBMVideoTrack videoTrack = this.trackAction.removeRemoteVideoTrack(streamId);
                    if (videoTrack != null) {
                        videoTrack.clearTrack();
                    }

                }
            });

        });
    }

    @Override
    public void onPeerConnectionError(String description) {
        NBMLogCat.debug("onPeerConnectionError : "+description);
        if (listener != null) {
            listener.onError(new RLError(2228739, description, RLError.RLErrorLevel.ERROR));
        }

    }

    @Override
    public void onDataChannel(DataChannel dataChannel, String connectionId) {
        NBMLogCat.debug("onDataChannel--: "+dataChannel.label()+"for id "+connectionId);

    }

    @Override
    public void onPCStates(NBMStatsReport reports, String connectionId, boolean isVideo) {
        executor.execute(() -> {
            if (status.getValue() <= NBMRoomApiStatus.Inited.getValue()) {
                return;
            }
            NBMPeer participantsPeer = roomClient.getRoom().getPeerByStreamId(connectionId);
            if (participantsPeer != null && reports != null && listener != null) {

                listener.onReportStatus(reports, participantsPeer);
            }
            if (isVideo) {
                this.roomClient.sendReportStats(reports, connectionId);
            }
        });


    }

    //--------------------------nbmRoomClientListener-----------------------------------------------------
    @Override
    public void participantPublished(final NBMPeer participantsPeer) {

        executor.execute(() -> {
            NBMLogCat.debug("NBMRoomAPI.participantPublished: "+participantsPeer.get1tStreamId());
            if (status.getValue() <= NBMRoomApiStatus.Inited.getValue()) {
                return;
            }
            if (participantsPeer.getId().equals(roomClient.getRoom().getLocalPeer().getId())) {
                return;
            }
            if (!subScribeAble) {
                return;
            }
            if (listener != null) {
                listener.onParticipantPublished(participantsPeer);
            }
        });


    }

    @Override
    public void participantUnpublished(final NBMPeer participantsPeer, final String streamId) {
        executor.execute(() -> {
            NBMLogCat.debug("NBMRoomAPI.participantUnpublished: "+streamId);
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue() || streamId == null || participantsPeer == null) {
                return;
            }
            if (listener != null) {
                listener.onParticipantUnpublished(participantsPeer);
            }
            participantsPeer.removeStream(streamId);
        });
    }

    @Override
    public void iceCandidateReceived(NBMOnRemoteIceParams params) {
        executor.execute(() -> {
            NBMLogCat.debug("iceCandidateReceived : "+params.getStreamId());
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue()) {
                return;
            }

            this.webRTCPeer.addRemoteIceCandidate(params.getWebrtcCandidate(), params.getStreamId());
        });

    }

    @Override
    public void rtmpStreamError(NBMStreamError streamError) {
        if (listener != null) {
            listener.onStreamError(streamError);
        }
    }

    @Override
    public void participantJoined(final NBMResultUser userData) {
        if (userData == null)
            return;
        executor.execute(() -> {
            NBMLogCat.debug("NBMRoomAPI.participantJoined: "+userData.getUserId());
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue()) {
                return;
            }
            if (roomClient != null) {
                roomClient.addRemotePeer(userData.parseToPeer());
            }
            if (listener != null) {
                listener.onParticipantJoined(roomClient.getRoom().getPeerById(userData.getUserId()));
            }
        });


    }

    @Override
    public void participantLeft(final NBMPeer participantPeer) {
        executor.execute(() -> {
            NBMLogCat.debug("NBMRoomAPI.participantLeft: "+participantPeer.getId());
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue()) {
                return;
            }

            if (listener != null) {
                listener.onPartecipantLeft(participantPeer);
            }
            if (roomClient != null) {
                NBMLogCat.debug("remove participant peer."+participantPeer.getId());
                roomClient.removePeer(participantPeer);
            }


        });
    }

    @Override
    public void connectionError(RLError error) {
        executor.execute(() -> {
            if (listener != null) {
                listener.onError(error);

            }
        });
    }

    @Override
    public void mediaErrorReceived(Exception exception) {
        if (listener != null) {
            listener.onError(new RLError(2230273, exception.getMessage(), RLError.RLErrorLevel.WARN));
        }
    }

    @Override
    public void roomConnected() {
        if (this.netConnectComplete != null) {
            this.netConnectComplete.result(true);
        }
        NBMLogCat.debug("NBMRoomAPI.roomConnected: []-"+outTime);
        if (executor == null) {
            return;
        }
        executor.execute(() -> {

            wsConnectFlag = true;
            generatePeerAsycn.setSocketConnected(true);
            if (status.getValue() < NBMRoomApiStatus.Joining.getValue()) {
                return;
            }
            if (listener != null) {
                listener.onRoomConnected();
            }
            NBMLogCat.debug("NBMRoomAPI.roomConnected: ");
            internalJoinRoom();


        });
    }

    @Override
    public void onRetriedAccount(int retryCount) {
        if (listener != null) {
            listener.onRetriedAcount(retryCount);
        }
    }

    @Override
    public void onRetriedOpened(int retryAccount) {
        NBMLogCat.debug("NBMRoomAPI.onRetriedOpened: [retryAccount]-"+retryAccount);
        executor.execute(() -> {
            wsConnectFlag = true;
            generatePeerAsycn.setSocketConnected(true);

        });
        if (listener != null) {
            listener.onRetriedOpened(retryAccount);
        }
    }


    @Override
    public void onMessage(NBMMsgParameters msg) {
        executor.execute(() -> {
            NBMLogCat.debug("NBMRoomAPI.onMessage: "+msg);
            if (listener != null) {
                listener.onMessage(msg.getRoomId(), msg.getUserId(), msg.getMsg());
            }
        });
    }

    @Override
    public void onSocketClosed() {
        executor.execute(()->{
            generatePeerAsycn.setSocketConnected(false);
            wsConnectFlag = false;
            if (listener != null) {
                listener.onSocketClosed();
            }

            if (this.netConnectComplete != null) {
                this.netConnectComplete.result(false);
            }
        });

    }

    @Override
    public void onSocketRemoteClosed() {

        executor.execute(() -> {
            wsConnectFlag = false;
            generatePeerAsycn.setSocketConnected(false);
        });
        if (listener != null) {
            listener.onSocketRemoteClosed();
        }
        if (this.netConnectComplete != null) {
            this.netConnectComplete.result(false);
        }

    }

    @Override
    public void onSocketRetriedClosed() {
        if (listener != null) {
            listener.onSocketRetriedClosed();
        }
        if (this.netConnectComplete != null) {
            this.netConnectComplete.result(false);
        }


    }

    @Override
    public void onEvicted(final NBMPeer peer, final boolean meEvicted) {
        executor.execute(() -> {
            NBMLogCat.debug("NBMRoomAPI.onEvicted: "+peer.getId());
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue()) {
                return;
            }

            if (!meEvicted) { // other

                if (listener != null) {
                    listener.onPartecipantLeft(peer);
                }
                if (webRTCPeer != null) {
                    webRTCPeer.closePeerConnection(peer.get1tStreamId(), false,null);
                }
                if (roomClient != null) {
                    roomClient.removePeer(peer);
                }
            } else {
                if (listener != null) {
                    listener.onEvicted();
                }
            }
        });

    }


    @Override
    public void iceTimeOut(String streamId) {
        if (listener != null) {
            NBMPeer peer = getPeerByStreameId(getStreamIdByPeerConnectId(streamId));
            if (peer != null) {
                String peerId = peer.getId();
                listener.onIceConnecetFailed(peerId,streamId);
            } else {
                listener.onIceConnecetFailed(null,streamId);
            }
        }
    }

    @Override
    public void connectionReconnect(String streamId) {
        if (status.getValue() < NBMRoomApiStatus.Inited.getValue()) {
            return;
        }
        reConnectIce(streamId);
    }

    @Override
    public void onTrackActionError(Exception error) {
        if (listener != null) {
            listener.onError(new RLError(2228741, error.getMessage(), RLError.RLErrorLevel.ERROR));
        }
    }

    /**
     * Sends the join request and handles the reply on the executor. Status becomes Joined only
     * with a listener registered; ICE servers and the report flag are applied before joinedRoom is
     * set, so offers made afterward already use them.
     */
    private void internalJoinRoom() {
        NBMLogCat.debug("NBMRoomAPI.internalJoinRoom: ");
        if (this.roomClient == null) {
            return;
        }
        RLLifeTimeReport.Builder.build().buildLifeRoom().startJoinRoom();
        this.roomClient.sendJoinRoom((data) -> {
            executor.execute(() -> {
                NBMLogCat.debug("NBMRoomAPI.internalJoinRoom: receive data");
                RLLifeTimeReport.Builder.build().buildLifeRoom().intoRoom();
                // Drops the reply if status has fallen below Joining since the request was sent.
                if (status.getValue() < NBMRoomApiStatus.Joining.getValue()) return;

                if (listener == null) return;
                status = NBMRoomApiStatus.Joined;
                if (this.webRTCPeer != null) {
                    boolean report = data.getReport();
                    RLLifeTimeReport.Builder.build().buildReport().setReportAble(report);
                    this.webRTCPeer.setReport(report);
                    if (data.getIceServers() != null) {
                        for (NBMIceServer iceServer : data.getIceServers()) {
                            this.webRTCPeer.addIceServer(iceServer.getUrl(), iceServer.getUsername(), iceServer.getCredential());
                        }

                    }
                }
                this.joinedRoom = true;
                // Tells the generator the room is joined, which lets pending peer requests
                // proceed.
                this.generatePeerAsycn.setRoomJoined(true);

                this.listener.onRoomJoined(this.roomClient.getRoom().getLocalPeer(), data.getPeers());


            });
        });
    }

    /**
     * Re-offers a stream after a reconnect only if its peer is still in Start; the local flag
     * comes from comparing the id with the local first stream id.
     */
    private void recreateWebRTCPeer(String streamId) {
        executor.execute(() -> {
            NBMLogCat.debug("NBMRoomAPI.recreateWebRTCPeer: [connectionId]-"+streamId);
            if (status.getValue() < NBMRoomApiStatus.Inited.getValue()) {
                return;
            }
            NBMPeer peer = getPeerByStreameId(streamId);
            if (peer != null) {
                if (peer.getState() == NBMPeer.PeerState.Start)
                    generateWebRTCOffer(streamId, streamId.equals(roomClient.getRoom().getLocalPeer().get1tStreamId()));
            } else {
                NBMLogCat.warn("NBMRoomAPI.recreateWebRTCPeer: recreate webrtcPeer failed for streamd not exist in the peer : " + streamId);
            }
        });


    }

    /**
     * Looks up the peer owning a stream, reporting a missing client or room through
     * connectionError and returning null.
     */
    private NBMPeer getPeerByStreameId(String streamId) {
        NBMPeer peer = null;
        if (roomClient != null && roomClient.getRoom() != null) {
            peer = roomClient.getRoom().getPeerByStreamId(streamId);
        } else {
            connectionError(new RLError(2228738, roomClient == null ? "roomClient is null" : roomClient.getRoom() == null ? "room is null" : "", RLError.RLErrorLevel.ERROR));
        }
        return peer;
    }

    /**
     * Offers with the audio, video and codec values stored by addLocalStream or narrowed by
     * updateRemoteStream.
     */
    private void generateWebRTCOffer(String connectionId, boolean local) {
        NBMLogCat.debug("NBMRoomAPI.generateWebRTCOffer: [connectionId, local]-"+connectionId);
        NBMPeer peer = this.roomClient.getRoom().getPeerByStreamId(connectionId);
        if (peer != null) {
            NBMStreamParams params = peer.getStreamById(connectionId).getParams();
            this.webRTCPeer.generateOffer(connectionId, local, params.isAudio(), params.isVideo(), params.getAcodec(), params.getVcodec());
        }
    }

    /**
     * Has no body.
     */
    private void onAudioManagerChangedState() {
    }

    /**
     * On a new thread, queues a close of the connection, then polls every 50 steps of Thread.sleep
     * until the socket reconnects or status drops below Inited, and finally queues a new offer; a
     * socket back after one second means about 20 polls.
     */
    private void reConnectIce(String connectionId) {
        NBMLogCat.debug("NBMRoomAPI.reConnectIce: [connectionId]-"+connectionId);

        new Thread(() -> {
            Looper.prepare();
            closeWebrtcPeer(connectionId);
            // wait until the socket is connected again
            while (status.getValue() >= NBMRoomApiStatus.Inited.getValue() && !roomClient.isSocketConnected()) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (roomClient != null) {
                recreateWebRTCPeer(connectionId);
            }

        }).start();

    }
}
