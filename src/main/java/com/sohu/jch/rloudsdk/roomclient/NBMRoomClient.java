/*
 * Room signalling client for a WebRTC conference: it turns room actions such as join, sync,
 * publish, subscribe, ICE, bridge, leave, stats, messages and room sharing into JSON-RPC requests
 * over the websocket run by NBMBaseRoomClient, and turns server notifications into calls on one
 * NBMRoomListener.NBMRoomClientListener. Most requests are built and sent as tasks on the shared
 * executor. Their replies come back through JsonRpcWebsocketRequest.CallBack, where a failure gets
 * a per-request error code and goes to connectionError. The NBMRoom model is the shared state:
 * join, sync, share and publish replies or notifications add or update peers in it, and most
 * requests read the room name and local peer id from it. A room must be set, through the first
 * constructor or joinRoom, before any request that reads it; connect() opens the socket and onOpen
 * reports roomConnected.
 */
package com.sohu.jch.rloudsdk.roomclient;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.jch.rloud.util.BooleanCallback;
import com.sohu.jch.rloud.util.NBMLogCat;
import com.sohu.jch.rloud.util.NamedExecutor;
import com.sohu.jch.rloud.util.NetworkUtil;
import com.sohu.jch.rloud.util.RLError;
import com.sohu.jch.rloud.util.VersionUtil;
import com.sohu.jch.rloudsdk.jsonrpcws.JsonRpcNotification;
import com.sohu.jch.rloudsdk.jsonrpcws.JsonRpcWebsocketRequest;
import com.sohu.jch.rloudsdk.kurentoroomclient.bean.NBMPeer;
import com.sohu.jch.rloudsdk.roomclient.bean.NBMRoom;
import com.sohu.jch.rloudsdk.roomclient.bean.NBMStream;
import com.sohu.jch.rloudsdk.roomclient.bean.NBMTimerParma;
import com.sohu.jch.rloudsdk.kurentoroomclient.bean.NBMWSAddress;
import com.sohu.jch.rloudsdk.roomclient.bean.model.NBMBaseResult;
import com.sohu.jch.rloudsdk.roomclient.bean.model.NBMLeaveRoomParameter;
import com.sohu.jch.rloudsdk.roomclient.bean.model.NBMMsgParameters;
import com.sohu.jch.rloudsdk.roomclient.bean.model.NBMOnRemoteIceParams;
import com.sohu.jch.rloudsdk.roomclient.bean.model.NBMParticipantEvent;
import com.sohu.jch.rloudsdk.roomclient.bean.model.NBMPublishStreamResponseResult;
import com.sohu.jch.rloudsdk.roomclient.bean.model.NBMResultUser;
import com.sohu.jch.rloudsdk.kurentoroomclient.bean.model.NBMRoomJoinedData;
import com.sohu.jch.rloudsdk.roomclient.bean.model.NBMStreamError;
import com.sohu.jch.rloudsdk.kurentoroomclient.bean.model.NBMUsersResult;
import com.sohu.jch.rloudsdk.roomclient.bean.model.UnpublishStreamResult;
import com.sohu.jch.rloudsdk.webrtcpeer.been.NBMStatsReport;

import java.io.IOException;
import java.net.URISyntaxException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

import org.webrtc.IceCandidate;

/**
 * 1. handle the jsonRpc protocols return
 * 2. Relay all the notifications from server to NBMRoomClientListener
 */
@NBSInstrumented
public class NBMRoomClient extends NBMBaseRoomClient implements NBMRoomClientITF, RLLifeTimeReport.RLLifeTimeEvent {

    /**
     * Single-method reply hook, used for the decoded result of join, sync, publish, subscribe,
     * leave and share requests.
     */
    public interface ResponseCallback<T> {
        void callBack(T reponse);
    }

    /**
     * Fired when a startBridge or stopBridge request succeeds.
     */
    public interface BridgeCallBack {
        void bridgeDone();
    }

    /**
     * Target of every relayed event. It becomes null after removeListener with the same listener,
     * which is why most paths check it before use.
     */
    NBMRoomListener.NBMRoomClientListener roomVideoListener;
    /**
     * Room model shared by all requests and notification handlers; it supplies the room name and
     * local peer id and stores remote peers.
     */
    private NBMRoom room;
    private Gson gson;
    private KeyStore keyStore;
    private boolean usingSelfSigned = false;

    /**
     * Takes the socket URL from the room and the retry, interval, timeout and heartbeat values
     * from the timer parameters. It also registers this client as the life-time event target, so
     * report(...) calls arrive here.
     */
    public NBMRoomClient(Context context,NBMRoom room, NBMRoomListener.NBMRoomClientListener roomVideoClient, NBMTimerParma parma){
        super(context, room.getRoomUrl(), parma.getRetryCount(), parma.getIntervalTime(), parma.getOutTime(), parma.getBeatTime());
        this.roomVideoListener = roomVideoClient;
        this.room = room;
        gson = new Gson();

        try {
            // Loads an empty key store of the platform default type; a failure is only printed,
            // and the client is still built.
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        }

        RLLifeTimeReport.Builder.build().buildReport().setEvent(this);
    }

    /**
     * Unlike the other two constructors, this one sets no room and does not register with the
     * life-time report, so a room must be supplied through joinRoom before any request that reads
     * it.
     */
    public NBMRoomClient(Context context, String url, int retryCount, int intervalTime, int outTime, int beatTime, NBMRoomListener.NBMRoomClientListener roomVideoClient){
        super(context, url, retryCount, intervalTime, outTime, beatTime);
        this.roomVideoListener = roomVideoClient;
        gson = new Gson();

        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
            // A key store failure is also reported to the listener, so the listener must not be
            // null when this constructor is called.
            roomVideoListener.connectionError(new RLError(2228485, e.getMessage(), RLError.RLErrorLevel.ERROR));
        }
    }

    /**
     * Same as the previous constructor, but runs its work on the given executor and registers for
     * life-time reports.
     */
    public NBMRoomClient(Context context, String url, int retryCount, int intervalTime, int outTime, int beatTime, NBMRoomListener.NBMRoomClientListener roomVideoClient, NamedExecutor namedExecutor){
        super(context, url, retryCount, intervalTime, outTime, beatTime, namedExecutor);
        this.roomVideoListener = roomVideoClient;
        this.executor = namedExecutor;
        gson = new Gson();
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
            roomVideoListener.connectionError(new RLError(2228485, e.getMessage(), RLError.RLErrorLevel.ERROR));
        }
        RLLifeTimeReport.Builder.build().buildReport().setEvent(this);
    }

    /**
     * Synchronized like onNotification, so the listener cannot be cleared while a notification is
     * being handed to it. Only the currently registered listener is removed; any other argument
     * leaves it in place.
     */
    synchronized public void removeListener(NBMRoomListener.NBMRoomClientListener listener){
        if(roomVideoListener.equals(listener)){
            roomVideoListener = null;
        }
    }

    /**
     * Hands the socket URL, the request timeout, the executor and the token to a separate AEC
     * option check.
     */
    public void requestAec(){
        RLAECOptionAction action = new RLAECOptionAction();
        action.checkAECOption(context, url, soketRequestOutTime, null, executor, token);
    }
    
    /**
     * Runs on the executor. A URL that passes isSocketurl() is opened directly. Otherwise a URL
     * containing "proxies" is resolved through the dispatcher's address list, and any other URL
     * goes through dispatchProxy.
     */
    public void connect(){
        executor.execute(()->{
            Assert.assertNotNull(url);
            if(url == null) return;
            NBMLogCat.info("NBMRoomClient.connect: " + url);
            if(isSocketurl()){
                try {
                    connectWebSocket(url);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    // A malformed socket URL is reported as a warning, not thrown.
                    if(roomVideoListener != null) roomVideoListener.connectionError(new RLError(2228993, e.getMessage(), RLError.RLErrorLevel.WARN));
                }
            }else {
                if(url.contains("proxies")){
                    connectMultyWs();
                }else {
                    dispatchProxy();
                }
            }
        });
    }

    /**
     * Asks the dispatcher for candidate servers and opens the websocket against up to three of
     * them, each with its own start delay.
     */
    private void connectMultyWs(){
        NBMLogCat.info("NBMRoomClient.connectMultyWs: ");
        NBMTimerDispatcher dispatcher = NBMTimerDispatcher.instance();
        dispatcher.requestAddresses(list -> {
            try {
                // The address reply can come after a connection was already made, so a second
                // connect is skipped.
                if(isSocketConnected()){
                    return;
                }
                NBMLogCat.info("NBMRoomClient.getDispatcherSycn: [addresses]-" + list.size());
                if(list != null && list.size() > 0){
                    List<String> urls = new ArrayList<>();
                    List<Integer> delayTimes = new ArrayList<>();

                    // Takes at most the first three entries. For example, five addresses give
                    // three URLs and three delays.
                    for (int i=0; i<list.size() && i<3; i++){
                        urls.add(list.get(i).getUrl());
                        int time = 0;
                        try {
                            // The delay arrives as a string. A value that does not parse is logged
                            // and becomes 0, so that URL is tried without delay.
                            time = Integer.valueOf(list.get(i).getDelay());
                        }catch (NumberFormatException e){
                            NBMLogCat.warn("NBMRoomClient.connectMultyWs: url: " + list.get(i).getUrl() + " delay: " + list.get(i).getDelay());
                        }
                        delayTimes.add(time);
                    }
                    connectWebSocket(urls, delayTimes);
                }else {
                    // An empty list ends the attempt with a warning and no connection.
                    roomVideoListener.connectionError(new RLError(2228229, "request not a server url", RLError.RLErrorLevel.WARN));
                }
            }catch (Exception e){
                e.printStackTrace();
                roomVideoListener.connectionError(new RLError(2228224, e.getMessage(), RLError.RLErrorLevel.ERROR));
            }
        });
    }

    @Deprecated
    private void getDispatcherSycn(){
        NBMLogCat.info("NBMRoomClient.getDispatcherSycn: ");
        try {
            NBMTimerDispatcher dispatcher = NBMTimerDispatcher.instance();
            NBMWSAddress address = dispatcher.getFasterAddress();
            if(address == null || address.getSpeed() == NBMWSAddress.NO_CONNECT){
                fastConnect(this.url);
            }else {
                NBMLogCat.info("fast speed : " + address.getSpeed());
                connectWebSocket(address.getUrl());
            }
        }catch (Exception e){
            e.printStackTrace();
            roomVideoListener.connectionError(new RLError(2228224, e.getMessage(), RLError.RLErrorLevel.ERROR));
        }
    }

    /**
     * Resolves the fastest host for the token-encoded URL, then connects to the URL it returns.
     * The dispatcher life-time events are marked started before the lookup and marked got on both
     * success and error.
     */
    private void fastConnect(String inputUrl){
        NBMLogCat.info("NBMRoomClient.fastConnect: ");
        NBMDispatchFastHost fastHost = new NBMDispatchFastHost();
        fastHost.setCallBack(new NBMDispatchFastHost.FastCallBack() {
            @Override
            public void onFastResult(String url) {
                try {
                    NBMLogCat.info("NBMRoomClient.onFastResult: [url]-" + url);
                    RLLifeTimeReport.Builder.build().buildLifeDispatcher().gotDispatcher();
                    connectWebSocket(url);
                } catch (URISyntaxException e) {
                    if(roomVideoListener != null) roomVideoListener.connectionError(new RLError(2228993, e.getMessage(), RLError.RLErrorLevel.ERROR));
                }
            }

            @Override
            public void onError(RLError error) {
                NBMLogCat.info("NBMRoomClient.onError: [error]-"+error.getMsg());
                if(roomVideoListener != null) {
                    RLLifeTimeReport.Builder.build().buildLifeDispatcher().gotDispatcher();
                    // Dispatcher errors go to the listener unchanged, and the got-dispatcher mark
                    // is made only when a listener is present.
                    roomVideoListener.connectionError(error);
                }
            }
        });
        RLLifeTimeReport.Builder.build().buildLifeDispatcher().startDispatcher();
        // The lookup uses the same timeout as socket requests.
        fastHost.start(encodeTokenUrl(inputUrl), this.soketRequestOutTime);
    }

    /**
     * Returns the socket request timeout that the base client was built with.
     */
    public int getTimeOut(){
        return this.soketRequestOutTime;
    }

    /**
     * Stores the room for later requests. It reports true at once when the socket is already
     * connected. Otherwise it reports false and starts connect(), so the join request must wait
     * until the connection opens and onOpen signals roomConnected.
     */
    public void joinRoom(NBMRoom rm, BooleanCallback<Boolean> booleanCallback){
        this.room = rm;
        if(isSocketConnected()){
            booleanCallback.result(true);
        }else {
            booleanCallback.result(false);
            connect();
        }
    }

    /**
     * Sends "joinRoom" with the local user id, room name, session id and device/version info. The
     * reply carries the users already in the room, the ICE servers and the report settings.
     */
    public void sendJoinRoom(ResponseCallback<NBMRoomJoinedData> joinedRoomResultCallback){
        executor.execute(()->{
            JsonObject info = new JsonObject();
            info.addProperty("device", NetworkUtil.getDeviceInfo());
            info.addProperty("version", VersionUtil.getVersion());

            JsonObject params = new JsonObject();
            params.addProperty("userId", room.getLocalPeer().getId());
            params.addProperty("roomId", room.getName());
            params.add("info", info);
            params.addProperty("sessionId", getSessionId());

            NBMLogCat.info("NBMRoomClient.sendJoinRoom: lifeTime");
            send("joinRoom", params, new JsonRpcWebsocketRequest.CallBack<NBMUsersResult>(true, NBMUsersResult.class) {
                @Override
                public void callBack(RLError error, NBMUsersResult reponse) {
                    NBMLogCat.info("NBMRoomClient.sendJoinRoom, callBack: lifeTime");
                    if(error != null){
                        if(roomVideoListener != null) roomVideoListener.connectionError(error.setErrorCode(2229506));
                    }else if(joinedRoomResultCallback != null) {
                        if(reponse == null){
                            roomVideoListener.connectionError(new RLError(2229250,"result is null", RLError.RLErrorLevel.ERROR));
                            return;
                        }
                        // Stores the session id from the server so that later requests carry it.
                        NBMRoomClient.this.setSession(reponse.getSessionId());
                        // Registers only users of this room that are not yet known; the callback
                        // gets those new peers.
                        ArrayList<NBMPeer> res = addUserOnJoinedRoom(reponse);
                        NBMRoomJoinedData rsl = new NBMRoomJoinedData(res, reponse.getIceservers(), reponse.getReport());
                        joinedRoomResultCallback.callBack(rsl);
                    }
                }
            });
        });
    }

    /**
     * Same parameters as sendJoinRoom but sends "syncRoom". On success it merges the server's user
     * list into the room and reports true; no peer list is returned.
     */
    public void sendSyncRoom(ResponseCallback<Boolean> syncRoomCallback){
        executor.execute(()->{
            JsonObject info = new JsonObject();
            info.addProperty("device", NetworkUtil.getDeviceInfo());
            info.addProperty("version", VersionUtil.getVersion());

            JsonObject params = new JsonObject();
            params.addProperty("userId", room.getLocalPeer().getId());
            params.addProperty("roomId", room.getName());
            params.add("info", info);
            params.addProperty("sessionId", getSessionId());

            NBMLogCat.info("NBMRoomClient.sendJoinRoom: lifeTime");
            send("syncRoom", params, new JsonRpcWebsocketRequest.CallBack<NBMUsersResult>(true, NBMUsersResult.class) {
                @Override
                public void callBack(RLError error, NBMUsersResult reponse) {
                    NBMLogCat.info("NBMRoomClient.sendJoinRoom, callBack: lifeTime");
                    if(error != null){
                        if(roomVideoListener != null) roomVideoListener.connectionError(error.setErrorCode(2229520));
                    }else if(syncRoomCallback != null) {
                        if(reponse == null){
                            roomVideoListener.connectionError(new RLError(2229250,"result is null", RLError.RLErrorLevel.ERROR));
                            return;
                        }
                        NBMRoomClient.this.setSession(reponse.getSessionId());
                        //在重连同步时，添加新的peer，同时更新已存在的peer。
                        addUserOnSyncRoom(reponse.getValue());
                        syncRoomCallback.callBack(true);
                    }
                }
            });
        });
    }

    /**
     * Publishes the local stream; it differs from resetStream only in the RPC method name.
     */
    public void sendPublishRoom(String webrtcId, String sdpOffer, boolean doLoopback, String rtmpUrl, ResponseCallback<NBMPublishStreamResponseResult> startPublishCallback, boolean enableVideo, boolean enableAudio, long session){
        sendStreamInternal("publishStream", webrtcId, sdpOffer, doLoopback, rtmpUrl, startPublishCallback, enableVideo, enableAudio, session);
    }

    /**
     * Renegotiates an existing stream with a new SDP offer, using the same options as publishing.
     */
    public void resetStream(String webrtcId, String sdpOffer, boolean doLoopback, String rtmpUrl, ResponseCallback<NBMPublishStreamResponseResult> startPublishCallback, boolean enableVideo, boolean enableAudio, long session){
        sendStreamInternal("resetStream", webrtcId, sdpOffer, doLoopback, rtmpUrl, startPublishCallback, enableVideo, enableAudio, session);
    }

    /**
     * Asks the server to push the stream to the given RTMP URL. It takes the room and user ids as
     * arguments instead of reading them from the room model.
     */
    public void sendStartBridge(String rtmpUrl, String userId, String webRtcId, String roomId, BridgeCallBack bridgeCallBack){
        executor.execute(()->{
            JsonObject params = new JsonObject();
            params.addProperty("streamId", webRtcId);
            params.addProperty("roomId", roomId);
            params.addProperty("userId", userId);
            params.addProperty("sessionId", getSessionId());


            JsonObject rtmp = new JsonObject();
            rtmp.addProperty("rtmpUrl", rtmpUrl);
            params.add("options", rtmp);

            send("startBridge", params, new JsonRpcWebsocketRequest.CallBack<String>(true, String.class) {
                @Override
                public void callBack(RLError error, String reponse) {
                    if(error != null){
                        if(roomVideoListener != null) roomVideoListener.connectionError(error.setErrorCode(2229507));
                    }else if(roomVideoListener != null){
                        NBMLogCat.info("start bridge success.");
                        if(bridgeCallBack != null) bridgeCallBack.bridgeDone();
                    }
                }
            });
        });
    }

    /**
     * Stops the RTMP bridge for the stream. The parameters are the same as for startBridge except
     * the options object.
     */
    public void sendStopBridge(String webRtcID, String roomId, String userId, BridgeCallBack bridgeCallBack){
        executor.execute(()->{
            JsonObject params = new JsonObject();
            params.addProperty("streamId", webRtcID);
            params.addProperty("roomId", roomId);
            params.addProperty("sessionId", getSessionId());
            params.addProperty("userId", userId);

            send("stopBridge", params, new JsonRpcWebsocketRequest.CallBack<NBMBaseResult>(true, NBMBaseResult.class) {
                @Override
                public void callBack(RLError error, NBMBaseResult reponse) {
                    if(error != null){
                        if(roomVideoListener != null) roomVideoListener.connectionError(error.setErrorCode(2229508));
                    }else {
                        NBMLogCat.info("stop bridge success.");
                        // The completion callback depends on a registered listener, not on the
                        // reply contents.
                        if(roomVideoListener != null) bridgeCallBack.bridgeDone();
                    }
                }
            });
        });
    }

    /**
     * Sends one local ICE candidate for the stream. The candidate's sdp text goes under the key
     * "candidate", next to sdpMid and sdpMLineIndex.
     */
    public void sendIceCandidate(String webrtcId, IceCandidate candidate){
        executor.execute(()->{
            JsonObject candidateParams = new JsonObject();
            candidateParams.addProperty("sdpMid", candidate.sdpMid);
            candidateParams.addProperty("sdpMLineIndex", candidate.sdpMLineIndex);
            candidateParams.addProperty("candidate", candidate.sdp);

            JsonObject params = new JsonObject();
            params.addProperty("roomId", room.getName());
            params.addProperty("userId", room.getLocalPeer().getId());
            params.addProperty("streamId", webrtcId);
            params.add("candidate", candidateParams);
            params.addProperty("sessionId", getSessionId());
            if(!(gson instanceof Gson)) {
                gson.toJson(params);
            } else {
                NBSGsonInstrumentation.toJson(gson,params);
            }
            send("addIceCandidate", params, new JsonRpcWebsocketRequest.CallBack<NBMBaseResult>(true, NBMBaseResult.class) {
                @Override
                public void callBack(RLError error, NBMBaseResult reponse) {
                    if(error != null){
                        if(roomVideoListener != null) roomVideoListener.connectionError(error.setErrorCode(2229509));
                    }else {
                        // A successful reply is only logged; nothing is handed back to the caller.
                        NBMLogCat.info("ice response : " + reponse);
                    }
                }
            });
        });
    }

    /** peer can have mutitple Stream adn single stream can receive video **/
    public void sendReceiveVideoFrom(String webrtcId, String sdpOffer, ResponseCallback<NBMPublishStreamResponseResult> receiveVideoCallback, long session){
        // Sends "subscribeStream" with the SDP offer for a remote stream. The answer is returned
        // through receiveVideoCallback.
        executor.execute(()->{
            JsonObject options = new JsonObject();
            options.addProperty("sdpOffer", sdpOffer);

            JsonObject params = new JsonObject();
            params.addProperty("roomId", room.getName());
            params.addProperty("userId", room.getLocalPeer().getId());
            params.addProperty("streamId", webrtcId);
            params.add("options", options);
            params.addProperty("sessionId", getSessionId());

            NBMLogCat.info("NBMRoomClient.sendReceiveVideoFrom: lifeTime " + webrtcId);
            send("subscribeStream", params, new JsonRpcWebsocketRequest.CallBack<NBMPublishStreamResponseResult>(true, NBMPublishStreamResponseResult.class) {
                @Override
                public void callBack(RLError error, NBMPublishStreamResponseResult reponse) {
                    NBMLogCat.info("NBMRoomClient.sendReceiveVideoFrom: lifeTime callBack: ");
                    if(error != null){
                        if(roomVideoListener != null) roomVideoListener.connectionError(error.setErrorCode(2229510));
                    }else {
                        // Stamps the reply with the session value the caller passed in before
                        // handing it on.
                        reponse.setSession(session);
                        receiveVideoCallback.callBack(reponse);
                    }
                }
            });
        });
    }

    /**
     * Sends "unpublishStream" for the local stream. Only failures are reported, using the
     * publish-stream error code.
     */
    public void sendUnpublishVideo(String webrtcId){
        executor.execute(()->{
            JsonObject params = new JsonObject();
            params.addProperty("roomId", room.getName());
            params.addProperty("userId", room.getLocalPeer().getId());
            params.addProperty("streamId", webrtcId);
            params.addProperty("sessionId", getSessionId());

            send("unpublishStream", params, new JsonRpcWebsocketRequest.CallBack<NBMBaseResult>(true, NBMBaseResult.class) {
                @Override
                public void callBack(RLError error, NBMBaseResult reponse) {
                    if(error != null){
                        if(roomVideoListener != null) roomVideoListener.connectionError(error.setErrorCode(RLError.RLErrorType.NET_PUBLISH_STREAM_ERROR.getCodeNum()));
                    }
                }
            });
        });
    }

    /**
     * Sends "unsubscribeStream". Errors are reported with the leave-stream error code.
     */
    public void unsubscribeFromPeer(String webrtcId, ResponseCallback receiverVideoCallBack) {
        executor.execute(()->{
            JsonObject params = new JsonObject();
            params.addProperty("roomId", room.getName());
            params.addProperty("userId", room.getLocalPeer().getId());
            params.addProperty("streamId", webrtcId);
            params.addProperty("sessionId", getSessionId());

            send("unsubscribeStream", params, new JsonRpcWebsocketRequest.CallBack<NBMBaseResult>(false, NBMBaseResult.class) {
                @Override
                public void callBack(RLError error, NBMBaseResult reponse) {
                    if(error != null){
                        if(roomVideoListener != null) roomVideoListener.connectionError(error.setErrorCode(RLError.RLErrorType.NET_LEAVE_STREAM_ERROR.getCodeNum()));
                    }
                }
            });
        });
    }

    /**
     * Sends "leaveRoom". On success the callback receives the result string from the reply.
     */
    public void leaveRoom(ResponseCallback<String> leaveRoomCallback) {
        executor.execute(()->{
            JsonObject params = new JsonObject();
            params.addProperty("roomId", room.getName());
            params.addProperty("userId", room.getLocalPeer().getId());
            params.addProperty("sessionId", getSessionId());

            send("leaveRoom", params, new JsonRpcWebsocketRequest.CallBack<NBMBaseResult>(true, NBMBaseResult.class) {
                @Override
                public void callBack(RLError error, NBMBaseResult reponse) {
                    if(error != null){
                        if(roomVideoListener != null) roomVideoListener.connectionError(error.setErrorCode(RLError.RLErrorType.NET_LEAVE_ROOM_ERROR.getCodeNum()));
                    }else {
                        if(leaveRoomCallback != null) leaveRoomCallback.callBack(reponse.getResult());
                    }
                }
            });
        });
    }

    /**
     * Sends a stats report with initSend false; life-time reports use the same path.
     */
    public void sendReportStats(NBMStatsReport stats, String webrtcId){
        sendReportStatsInternal(stats, webrtcId, false);
    }

    /**
     * Serializes the stats object into a JSON tree under "stats". The initSend flag is passed on
     * to send unchanged.
     */
    private void sendReportStatsInternal(NBMStatsReport stats, String webrtcId, boolean initSend){
        executor.execute(()->{
            JsonObject params = new JsonObject();
            params.addProperty("userId", room.getLocalPeer().getId());
            params.addProperty("roomId", room.getName());
            params.addProperty("streamId", webrtcId);
            params.addProperty("sessionId", getSessionId());

            params.add("stats", gson.toJsonTree(stats));
            send("reportStats", params, new JsonRpcWebsocketRequest.CallBack<NBMUsersResult>(true, NBMUsersResult.class) {
                @Override
                public void callBack(RLError error, NBMUsersResult reponse) {
                    if(error != null){
                        if(roomVideoListener != null) roomVideoListener.connectionError(error.setErrorCode(RLError.RLErrorType.NET_REPOST_ERROR.getCodeNum()));
                    }
                }
            }, initSend);
        });
    }

    /**
     * Empties the room model and turns off life-time reporting, so report(...) events after this
     * are not sent. It runs as an executor task like the requests.
     */
    public void clearPeerData(){
        executor.execute(()->{
            room.clear();
            RLLifeTimeReport.Builder.build().buildReport().setReportAble(false);
        });
    }

    /**
     * Always passes false as the second flag to the base disconnect.
     */
    @Override
    public void disconnect(boolean isClientRlease) {
        super.disconnect(isClientRlease, false);
    }

    /**
     * Calls the base class's one-argument disconnect directly, not the override above.
     */
    public void disconnect() {
        super.disconnect(false);
    }

    /**
     * The log shows only whether a token was set, never its value.
     */
    @Override
    public void setToken(String token) {
        NBMLogCat.info("NBMRoomClient.setToken: " + (token != null ? "[set]" : "null"));
        this.token = token;
    }
    /**
     * Builds the publish-style request and sends it on the caller's thread. Unlike the other send
     * methods, it is not wrapped in an executor task.
     */
    private void sendStreamInternal(String method, String webrtcId, String sdpOffer, boolean doLoopback, String rtmpUrl, ResponseCallback<NBMPublishStreamResponseResult> startPublishCallback, boolean enableVideo, boolean enableAudio, long session){
        boolean bridge;
        bridge = null != rtmpUrl && !rtmpUrl.equals("");
        JsonObject options = new JsonObject();
        options.addProperty("sdpOffer", sdpOffer);
        options.addProperty("doLoopback", doLoopback);
        options.addProperty("audio", enableAudio);
        options.addProperty("video", enableVideo);
        options.addProperty("rtmpUrl", rtmpUrl);
        options.addProperty("bridge", bridge);


        JsonObject params = new JsonObject();
        params.addProperty("roomId", room.getName());
        params.addProperty("userId", room.getLocalPeer().getId());
        params.addProperty("streamId", webrtcId);
        params.add("options", options);
        params.addProperty("sessionId", getSessionId());

        NBMLogCat.info("NBMRoomClient.sendStreamInternal sdp: lifeTime");
        send(method, params, new JsonRpcWebsocketRequest.CallBack<NBMPublishStreamResponseResult>(true, NBMPublishStreamResponseResult.class) {
            @Override
            public void callBack(RLError error, NBMPublishStreamResponseResult reponse) {
                NBMLogCat.info("NBMRoomClient.sendStreamInternal sdp callBack  lifeTime: ");
                if(error != null){
                    if(roomVideoListener != null) roomVideoListener.connectionError(error.setErrorCode(2229515));
                }else if(startPublishCallback != null){
                    // Tags the reply with the caller's session value before the callback sees it,
                    // as sendReceiveVideoFrom does.
                    reponse.setSession(session);
                    startPublishCallback.callBack(reponse);
                }
            }
        });
    }
    /**
     * Same as the full form with audio always enabled.
     */
    private void sendStreamInternal(String method, String webrtcId, String sdpOffer, boolean doLoopback, String rtmpUrl, ResponseCallback<NBMPublishStreamResponseResult> startPublishCallback, boolean enableVideo, long session){
        sendStreamInternal(method, webrtcId, sdpOffer, doLoopback, rtmpUrl, startPublishCallback, enableVideo, true, session);
    }

    /**
     * all peers who exists in one meeting room, resgister in room model
     **/
    final ArrayList<NBMPeer> addUserOnJoinedRoom(NBMUsersResult nbmUsersResult){
        // A null or empty user list gives an empty result.
        ArrayList<NBMPeer> resulet = new ArrayList<>();
        if(nbmUsersResult.getValue() != null && nbmUsersResult.getValue().size() > 0){
            for (NBMResultUser nbmUser : nbmUsersResult.getValue()){
                // Skips users reported for another room and users already in the room, so a
                // repeated join reply adds nothing and returns none of the existing peers.
                if(room.getName().equals(nbmUser.getRoomId()) && !room.isContainedPeer(nbmUser.getUserId())){
                    // Creates and stores a remote peer for the user, then copies every stream the
                    // server listed onto it.
                    NBMPeer peer = addRemotePeer(nbmUser.getUserId());
                    for (NBMStream stream : nbmUser.getStreams()){
                        peer.addStream(stream);
                    }
                    resulet.add(peer);
                }
            }
        }

        return resulet;
    }

    /**
     * Unlike the join path, this does no room or duplicate check. Each returned user becomes a new
     * peer that is added to the room and to the result.
     */
    final ArrayList<NBMPeer> addUserOnSharedRoom(ArrayList<NBMResultUser> nbmUsers){
        ArrayList<NBMPeer> rt = new ArrayList<>();
        for (NBMResultUser nbmUser : nbmUsers){
            NBMPeer peer = new NBMPeer(nbmUser.getUserId());
            for (NBMStream one : nbmUser.getStreams()){
                peer.addStream(one);
            }
            room.addRemotePeer(peer);
            rt.add(peer);
        }
        return rt;
    }

    /**
     * Builds a fresh peer per user with its streams and lets the room either add it or update the
     * existing peer with the same id.
     */
    final void addUserOnSyncRoom(ArrayList<NBMResultUser> nbmUsers){
        for (NBMResultUser nbmUser : nbmUsers){
            NBMPeer peer = new NBMPeer(nbmUser.getUserId());
            for (NBMStream one : nbmUser.getStreams()){
                peer.addStream(one);
            }
            room.updateAddRemotePeer(peer);
        }
    }

    private NBMPeer addRemotePeer(String userId) {
        return addPeer(userId, false);
    }

    /**
     * The local flag only picks the lookup: getPeerById when true, getRemotePeerById when false.
     * In both cases a peer that is not found is created and added as a remote peer.
     */
    private NBMPeer addPeer(String userId, boolean local) {
        NBMPeer peer;
        if(local) peer = room.getPeerById(userId);
        else peer = room.getRemotePeerById(userId);
        if(null == peer){
            peer = new NBMPeer(userId);
            room.addRemotePeer(peer);
        }
        return peer;
    }

    private boolean addUserOnParticipantJoined(String userId, String roomId) {
        if(!room.getName().equals(roomId) || userId.equals(room.getLocalPeer().getId())){
            return true;
        }
        addRemotePeer(userId);
        return false;
    }

    /**
     * Uses the broader getPeerById lookup, so a publish event for a peer already in the model
     * reuses it, and an unknown user is created as a remote peer.
     */
    private NBMPeer addUserOnParticipantPublished(NBMParticipantEvent event) {
        NBMPeer peer = addPeer(event.getUserId(), true);
        peer.setRtmpUrl(event.getRtmpUrl());

        // Builds the stream record from the event: RTMP URL, stream id and codec/media parameters.
        // The same RTMP URL is also set on the peer.
        NBMStream stream = new NBMStream();
        stream.setRtmpUrl(event.getRtmpUrl());
        stream.setStreamId(event.getStreamId());
        stream.setParams(event.getParams());
        // Logs the video codec name, or "null" when there is none, and whether video is on.
        NBMLogCat.info("Vcodec: addUserOnParticipantPublished  " + event.getStreamId() + "  " + (event.getParams().getVcodec() == null ? "null" : event.getParams().getVcodec().name()) + "  " + String.valueOf(event.getParams().isVideo()));
        peer.addStream(stream);
        return peer;
    }

    /**
     * Forwards a join only when the user id is present, is not the local user and belongs to this
     * room. It does not add the peer to the room model; that happens on later sync or publish
     * handling.
     */
    private void remotePeerJoined(NBMResultUser user){
        if(user.getUserId() != null && !room.getLocalPeer().getId().equals(user.getUserId()) && room.getName().equals(user.getRoomId())){
            if(roomVideoListener != null) roomVideoListener.participantJoined(user);
        }else {
            NBMLogCat.warn("NBMRoomClient.remotePeerJoined: something wrong for usr : " + user.getUserId());
        }
    }

    /**
     * Eviction events for another room, or with no room id, are ignored. For the local user, the
     * listener gets the local peer with the flag true.
     */
    private void onEvicted(NBMLeaveRoomParameter parameter){
        NBMLogCat.info("NBMRoomClient.onEvicted: [user]  -" + parameter.getUserId() + "roomId -- " + parameter.getRoomId());
        if(parameter.getRoomId() != null && parameter.getRoomId().equals(room.getName())){
            if(room.getLocalPeer().getId().equals(parameter.getUserId())){
                roomVideoListener.onEvicted(room.getLocalPeer(), true);
            }else {
                // An evicted remote user not in the model is dropped without a callback.
                NBMPeer peer = room.getRemotePeerById(parameter.getUserId());
                if(peer != null){
                    roomVideoListener.onEvicted(peer, false);
                }
            }
        }
    }

    /**
     * Registers or updates the publishing peer and its new stream before telling the listener, so
     * the listener sees the stream on the peer.
     */
    private void onParticipantPublished(NBMParticipantEvent pubEvent){
        NBMPeer peer = addUserOnParticipantPublished(pubEvent);
        roomVideoListener.participantPublished(peer);
    }

    /**
     * Only known remote peers are reported. The peer is not removed from the room here.
     */
    private void onUserLeave(NBMLeaveRoomParameter parameter){
        NBMPeer peer = room.getRemotePeerById(parameter.getUserId());
        if(peer != null){
            roomVideoListener.participantLeft(peer);
        }
    }

    private void onParticipantUnpublished(UnpublishStreamResult parameter){
        NBMPeer peer = room.getRemotePeerById(parameter.getUserId());
        if(peer != null){
            // Only the first stream id in the notification is reported.
            String streamId = parameter.getStreams().get(0);
            NBMLogCat.info("onParticipantUnpublished " + parameter.getUserId() + "  " + streamId);
            if (streamId != null) roomVideoListener.participantUnpublished(peer, streamId);
        }
    }

    public NBMRoom getRoom() {
        return room;
    }

    /**
     * Stores the self-signed certificate choice.
     */
    public void useSelfSignedCertificate(boolean usingSelfSigned){
        this.usingSelfSigned = usingSelfSigned;
    }

    /**
     * Adds the stream to the local peer in the room model.
     */
    @Override
    public void addLocalStream(NBMStream stream) {
        room.getLocalPeer().addStream(stream);
    }

    @Override
    public void removeLocalStream(String streamId) {
        NBMLogCat.info("remove local stream : " + streamId);
        // Stream removal is delegated to the room model, the same as removeStream.
        room.removeStreamId(streamId);
    }

    @Override
    public void removeStream(String streaId) {
        room.removeStreamId(streaId);
    }

    @Override
    public void addRemotePeer(NBMPeer remotePeer) {
        room.addRemotePeer(remotePeer);
    }

    @Override
    public void removePeer(NBMPeer remotePeer) {
        room.removePeer(remotePeer);
    }

    /**
     * Removes the local peer from the room model through the same path as remote peers.
     */
    @Override
    public void removeLocalPeer() {
        room.removePeer(room.getLocalPeer());
    }

    @Override
    public void sendMessage(String msg, String no) {
        executor.execute(()->{
            JsonObject params = new JsonObject();
            params.addProperty("roomId", room.getName());
            params.addProperty("userId", room.getLocalPeer().getId());
            params.addProperty("msg", msg);
            params.addProperty("to", no);

            send("sendMessage", params, new JsonRpcWebsocketRequest.CallBack<NBMBaseResult>(false, NBMBaseResult.class) {
                @Override
                public void callBack(RLError error, NBMBaseResult reponse) {
                    if(error != null){
                        if(roomVideoListener != null) roomVideoListener.connectionError(error.setErrorCode(RLError.RLErrorType.NET_SEND_MESSAGE_ERROR.getCodeNum()));
                    }else{
                        if(roomVideoListener != null) NBMLogCat.info("message sent " + reponse);
                    }
                }
            }, true);
        });
    }

    @Override
    public void sendShareRoom(String from, String to, ResponseCallback<NBMRoomJoinedData> sharedRoomResultCallback) {
        executor.execute(()->{
            JsonObject params = new JsonObject();
            params.addProperty("roomId", from);
            params.addProperty("userId", to);
            params.addProperty("from", room.getName());
            JsonObject info = new JsonObject();
            info.addProperty("device", NetworkUtil.getDeviceInfo());
            info.addProperty("version", VersionUtil.getVersion());
            params.add("info", info);

            send("shareRoom", params, new JsonRpcWebsocketRequest.CallBack<NBMUsersResult>(true, NBMUsersResult.class) {
                @Override
                public void callBack(RLError error, NBMUsersResult reponse) {
                    if(error != null){
                        if(roomVideoListener != null) roomVideoListener.connectionError(error.setErrorCode(RLError.RLErrorType.NET_CONNECT_ROOM_ERROR.getCodeNum()));
                    }else{
                        if(sharedRoomResultCallback != null){
                            ArrayList<NBMPeer> re = addUserOnSharedRoom(reponse.getValue());
                            NBMRoomJoinedData ret = new NBMRoomJoinedData(re, reponse.getIceservers(), reponse.getReport());
                            sharedRoomResultCallback.callBack(ret);
                        }
                    }
                }
            });
        });
    }

    @Override
    public void sendUnshareRoom(String from, String to) {
        executor.execute(()->{
            JsonObject params = new JsonObject();
            params.addProperty("from", room.getName());
            params.addProperty("roomId", from);
            params.addProperty("userId", to);


            send("unshareRoom", params, new JsonRpcWebsocketRequest.CallBack<NBMBaseResult>(true, NBMBaseResult.class) {
                @Override
                public void callBack(RLError error, NBMBaseResult reponse) {
                    if(error != null){
                        if(roomVideoListener != null) roomVideoListener.connectionError(error.setErrorCode(RLError.RLErrorType.NET_LEAVE_ROOM_ERROR.getCodeNum()));
                    }
                }
            });
        });
    }

    /** dispatches server notifications to the room listener **/
    @Override
    public synchronized void onNotification(JsonRpcNotification notification){
        // Wraps the raw notification so its method name and params can be read. The params are
        // logged before any listener check.
        RoomNotification notify = new RoomNotification(notification);
        NBMLogCat.info("receive noti : " + (!(gson instanceof Gson) ? gson.toJson(notify.getParams()) : NBSGsonInstrumentation.toJson(gson,notify.getParams())));
        // With no listener registered, notifications are dropped after logging.
        if(roomVideoListener == null) return;
        RoomNotification.NotifcationMethod method = null;
        try {
            // Method names that match no enum constant are logged and ignored rather than
            // reported.
            method = RoomNotification.NotifcationMethod.valueOf(notify.getMethod());
        }catch (IllegalArgumentException ex){
            NBMLogCat.warn("NBMRoomClient.onNotification: unknow mothod " + " error: " + ex.getMessage());
            return;
        }
        try {
            switch (method){
                case evicted:
                    NBMLogCat.info("notify case :  participantEvicted");
                    // Each case decodes the params into its own model class through Gson and then
                    // hands it to a handler or straight to the listener.
                    onEvicted(!(gson instanceof Gson) ? gson.fromJson(notify.getParams(), NBMLeaveRoomParameter.class) : NBSGsonInstrumentation.fromJson(gson,notify.getParams(), NBMLeaveRoomParameter.class));
                    break;
                case sendMessage:
                    roomVideoListener.onMessage(!(gson instanceof Gson) ? gson.fromJson(notify.getParams(), NBMMsgParameters.class) : NBSGsonInstrumentation.fromJson(gson,notify.getParams(), NBMMsgParameters.class));
                    break;
                case leaveUser:
                    onUserLeave(!(gson instanceof Gson) ? gson.fromJson(notify.getParams(), NBMLeaveRoomParameter.class) : NBSGsonInstrumentation.fromJson(gson,notify.getParams(), NBMLeaveRoomParameter.class));
                    break;
                case joinUser:
                    remotePeerJoined(!(gson instanceof Gson) ? gson.fromJson(notify.getParams(), NBMResultUser.class) : NBSGsonInstrumentation.fromJson(gson,notify.getParams(), NBMResultUser.class));
                    break;
                case publishStream:
                    NBMLogCat.info("NBMRoomClient.onNotification: " + notify.getParams().toString());
                    onParticipantPublished(!(gson instanceof Gson) ? gson.fromJson(notify.getParams(), NBMParticipantEvent.class) : NBSGsonInstrumentation.fromJson(gson,notify.getParams(), NBMParticipantEvent.class));
                    break;
                case unpublishStream:
                    onParticipantUnpublished(!(gson instanceof Gson) ? gson.fromJson(notify.getParams(), UnpublishStreamResult.class) : NBSGsonInstrumentation.fromJson(gson,notify.getParams(), UnpublishStreamResult.class));
                    break;
                case mediaError:
                    // A media error arrives as a plain "error" string and is reported with code
                    // 2229516.
                    String msg = (String) notify.getParam("error");
                    roomVideoListener.connectionError(new RLError(2229516, msg, RLError.RLErrorLevel.ERROR));
                    break;
                case onIceCandidate:
                    NBMOnRemoteIceParams iceParams = (!(gson instanceof Gson) ? gson.fromJson(notify.getParams(), NBMOnRemoteIceParams.class) :  NBSGsonInstrumentation.fromJson(gson, notify.getParams(), NBMOnRemoteIceParams.class));
                    roomVideoListener.iceCandidateReceived(iceParams);
                    break;
                case streamError:
                    NBMStreamError streamError = (!(gson instanceof Gson) ? gson.fromJson(notify.getParams(), NBMStreamError.class) :  NBSGsonInstrumentation.fromJson(gson, notify.getParams(), NBMStreamError.class));
                    roomVideoListener.rtmpStreamError(streamError);
                    break;
                // These two notifications are received but produce no callback.
                case streamDisconnected:
                case roomClosed:
                    break;
                default:
                    // Reached only by enum constants that have no case above.
                    roomVideoListener.connectionError(new RLError(2229504, "unknow error", RLError.RLErrorLevel.WARN));
            }
        }catch (IllegalArgumentException e){
            roomVideoListener.connectionError(new RLError(2229517, e.getMessage(), RLError.RLErrorLevel.ERROR));
        }
    }

    @Override
    public void onOpen(int attemps) {
        // Lets the base class handle the open first, then records the websocket life-time event
        // and signals roomConnected.
        super.onOpen(attemps);
        RLLifeTimeReport.Builder.build().buildLifeWs().connectWs();
        if(roomVideoListener != null) roomVideoListener.roomConnected();
    }

    @Override
    public void onRetryOpened(int account) {
        // Relays a reconnect success with its attempt count after the base class has handled it.
        super.onRetryOpened(account);
        NBMLogCat.debug("NBMRoomClient.onRetryOpened: ");

        if(roomVideoListener != null) roomVideoListener.onRetriedOpened(account);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        super.onClose(code, reason, remote);
        if(roomVideoListener != null) roomVideoListener.onSocketClosed();
        // The heartbeat is stopped here only when the close began locally; remote closes go
        // through onRemoteClosed.
        if(!remote) beatTimer.cancelBeat(false);
    }

    @Override
    public void onRetryCount(int account){
        // Passes the current retry count to the listener after the base class has handled it.
        super.onRetryCount(account);
        if(roomVideoListener != null) roomVideoListener.onRetriedAccount(account);
    }

    @Override
    public void onRemoteClosed(int code, String reason, boolean remote) {
        super.onRemoteClosed(code, reason, remote);
        if(roomVideoListener != null) roomVideoListener.onSocketRemoteClosed();
    }

    @Override
    public void onRetriedClosed() {
        // After the retries have ended with a close, the heartbeat is cancelled with the flag
        // true, guarded against a missing timer.
        super.onRetriedClosed();
        if(roomVideoListener != null) roomVideoListener.onSocketRetriedClosed();
        if(beatTimer != null) beatTimer.cancelBeat(true);
    }

    @Override
    public void onError(RLError error) {
        // Errors from the base client go straight to the listener without a code change.
        if(roomVideoListener != null) roomVideoListener.connectionError(error);
    }

    @Override
    public void report(NBMStatsReport.NBMPeerLifeStatus status, long time) {
        if(executor != null) executor.execute(()->{
            // sendReportStatsInternal queues its own task, so the report is actually sent from a
            // second executor task.
            sendReportStatsInternal(new NBMStatsReport(new NBMStatsReport.NBMLifeState(status, time)), room.getLocalPeer().get1tStreamId(), false);
        });
    }

    @Override
    public void report(String streamId,NBMStatsReport.NBMPeerLifeStatus status, long time) {
        if(executor != null) executor.execute(()->{
            sendReportStatsInternal(new NBMStatsReport(new NBMStatsReport.NBMLifeState(status, time)), streamId, false);
        });
    }


}
