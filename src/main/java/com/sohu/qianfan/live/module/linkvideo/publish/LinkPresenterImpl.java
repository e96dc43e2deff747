/*
 * Runs one WebRTC link over the shared room client: joinLink sets the client up once, joins the
 * room named in the link data and shows progress; onRoomJoined then publishes this side and
 * subscribes every peer. The room client's events come back through the NBMRoomAPIListener
 * methods, which update the stream ids, the joined flag and the peer list, then hand the view
 * renderers, texts and states on the main thread. Each view-side call goes through the private
 * Target, which each public constructor adapts to its own pair of view interfaces. reconnect
 * leaves the room and joins again on a new channel; onDestroy leaves and drops the listener.
 */
package com.sohu.qianfan.live.module.linkvideo.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sohu.jch.rloud.util.BooleanCallback;
import com.sohu.jch.rloud.util.NBMLogCat;
import com.sohu.jch.rloud.util.RLError;
import com.sohu.jch.rloudsdk.NBMRoomAPIListener;
import com.sohu.jch.rloudsdk.NBMRoomSdkAPI;
import com.sohu.jch.rloudsdk.kurentoroomclient.bean.NBMPeer;
import com.sohu.jch.rloudsdk.roomclient.NBMRoomAPI;
import com.sohu.jch.rloudsdk.roomclient.bean.NBMRoom;
import com.sohu.jch.rloudsdk.roomclient.bean.NBMTimerParma;
import com.sohu.jch.rloudsdk.roomclient.bean.model.NBMStreamError;
import com.sohu.jch.rloudsdk.webrtcpeer.NBMMediaConfiguration;
import com.sohu.jch.rloudsdk.webrtcpeer.been.NBMStatsReport;
import com.sohu.qianfan.live.module.linkvideo.data.LinkVideoData;
import com.sohu.qianfan.view.LinkStatusListener;
import com.sohu.qianfan.view.LinkViewCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.webrtc.EglBase;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.VideoRenderer;
import org.webrtc.jch.NBMVideoTrack;

/**
 * The WebRTC link (连麦) over the room client (NBMRoomAPI): it joins the other side's room, publishes
 * this side's camera (to the mix address, when the link has one), subscribes the other side, and
 * hands the pictures and the room's state to the link view. Two views use it, each with its own
 * pair of interfaces: the publish room's LinkVideoPublishLayout and the IPC camera's preview.
 */
public class LinkPresenterImpl implements LinkPresenter, NBMRoomAPIListener {

    /** The code a stream error reaches the view with. */
    public static final int MSG_STREAM_ERROR = -1020;
    /** The code a text message of the room reaches the view with. */
    public static final int MSG_ROOM_MESSAGE = 1;
    /** How long (ms) the room client keeps trying to get a broken link back. */
    private static final int LINK_TIME_LIFE = 30000;

    /**
     * What the presenter hands its view, whichever of the two it is.
     */
    private interface Target {
        /**
         * Returns the renderer for this side's picture, or null; on null nothing is attached and
         * onRenderersChanged is not called.
         */
        VideoRenderer.Callbacks localRenderer(String peerId);

        VideoRenderer.Callbacks remoteRenderer(String peerId);

        /**
         * Called each time a renderer has just been attached to a local or remote track.
         */
        void onRenderersChanged();

        /**
         * remotePeer stays null until a remote stream has arrived.
         */
        void texts(String room, String localPeer, String remotePeer);

        void waiting(boolean show);

        void error(String title, String message);

        void message(int code, Object data);

        void remoteStream(String peerId, boolean hasVideo, boolean hasAudio);

        void linkState(String peerId, boolean connected, String state);

        void peers(List<String> peerIds);

        void localPeer(String peerId);

        void peerJoined(String peerId);

        void peerLeft(String peerId);

        void roomReady();

        void roomClosed();
    }

    /**
     * The room client is a shared instance; whether it is already set up is checked on each join,
     * not per presenter.
     */
    private final NBMRoomSdkAPI api = NBMRoomAPI.getInstance();
    /**
     * Carries room-client events to the main thread when they do not arrive on it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final EglBase.Context eglContext;
    /**
     * When true, publish and subscribe go without video, and no remote renderer is attached.
     */
    private final boolean audioOnly;
    private final Target target;

    /**
     * Set by joinLink and updateLinkData; null before the first join, and reconnect does nothing
     * until it is set.
     */
    private LinkVideoData linkData;
    private String publishUrl;
    /**
     * The local stream's id from onLocalStreamAdded; onPause and onResume stop and start only this
     * stream, and do nothing while it is null.
     */
    private String localStreamId;
    /**
     * The id of the latest remote stream added; cleared only when that same stream is removed, and
     * muteVideo does nothing while it is null.
     */
    private String remoteStreamId;
    /**
     * Peer ids of the room, guarded by its own lock; the view only ever gets copies of it.
     */
    private final List<String> peerIds = new ArrayList<>();
    /**
     * True from onRoomJoined until reconnect, onDestroy or a room close; onStart, onStop, onResume
     * and onParticipantPublished act only while it is true.
     */
    private boolean joined;
    private boolean logEnabled;

    /**
     * Adapts the Target to LinkVideoPublishLayout: the status listener gets texts, progress,
     * errors and messages, while the render callbacks give the renderers and get the peer, stream
     * and link states.
     */
    public LinkPresenterImpl(final LinkStatusListener view, Context context, EglBase.Context eglContext,
                             final LinkRenderCallbacks callbacks, boolean audioOnly) {
        this(context, eglContext, audioOnly, new Target() {
            @Override
            public VideoRenderer.Callbacks localRenderer(String peerId) {
                return callbacks.createLocalCallbacks(peerId);
            }

            @Override
            public VideoRenderer.Callbacks remoteRenderer(String peerId) {
                return callbacks.createRemoteCallbacks(peerId);
            }

            @Override
            public void onRenderersChanged() {
                view.applyScaling();
            }

            @Override
            public void texts(String room, String localPeer, String remotePeer) {
                view.updateRoomText(room);
                view.updateLocalPeerText(localPeer);
                view.updateRemotePeerText(remotePeer);
            }

            @Override
            public void waiting(boolean show) {
                if (show) {
                    view.showWaitProgress();
                } else {
                    view.hideWaitProgress();
                }
            }

            @Override
            public void error(String title, String message) {
                // Audio-only links report only the message; the title, the error code, is dropped.
                if (audioOnly) {
                    view.onAudioError(message);
                } else {
                    view.showErrorDialog(title, message);
                }
            }

            @Override
            public void message(int code, Object data) {
                view.onMessage(code, data);
            }

            @Override
            public void remoteStream(String peerId, boolean hasVideo, boolean hasAudio) {
                // One remote stream report becomes two calls, one for video and one for audio.
                callbacks.onRemoteVideoChanged(peerId, hasVideo);
                callbacks.onRemoteAudioChanged(peerId, hasAudio);
            }

            @Override
            public void linkState(String peerId, boolean connected, String state) {
                // Only the state text goes on; the peer id and the connected flag are dropped.
                callbacks.onLinkStateChanged(state);
            }

            @Override
            public void peers(List<String> peerIds) {
                callbacks.onPeerListUpdated(peerIds);
            }

            @Override
            public void localPeer(String peerId) {
                callbacks.onLocalPeerChanged(peerId);
            }

            // Joins reach this view only through the updated peer list passed to peers.
            @Override
            public void peerJoined(String peerId) {
            }

            @Override
            public void peerLeft(String peerId) {
                view.onRemotePeerLeft();
            }

            @Override
            public void roomReady() {
                callbacks.onLinkReady();
            }

            @Override
            public void roomClosed() {
                callbacks.onLinkClosed();
            }
        });
    }

    /**
     * Adapts the Target to the IPC camera's preview: the local renderer comes from the
     * LinkViewCallback, the remote one from the view.
     */
    public LinkPresenterImpl(final LinkPublishView view, Context context, EglBase.Context eglContext,
                             final LinkViewCallback callbacks, boolean audioOnly) {
        this(context, eglContext, audioOnly, new Target() {
            @Override
            public VideoRenderer.Callbacks localRenderer(String peerId) {
                return callbacks.getLocalRenderer(peerId);
            }

            @Override
            public VideoRenderer.Callbacks remoteRenderer(String peerId) {
                return view.getRemoteCallbacks(peerId);
            }

            @Override
            public void onRenderersChanged() {
                view.setupRemoteRenderer();
            }

            @Override
            public void texts(String room, String localPeer, String remotePeer) {
                view.updateRoomText(room);
                view.updateLocalPeerText(localPeer);
                view.updateRemotePeerText(remotePeer);
            }

            @Override
            public void waiting(boolean show) {
                if (show) {
                    view.showWaitProgress();
                } else {
                    view.hideWaitProgress();
                }
            }

            @Override
            public void error(String title, String message) {
                view.showErrorDialog(title, message);
            }

            @Override
            public void message(int code, Object data) {
                view.onEvent(code, data);
            }

            @Override
            public void remoteStream(String peerId, boolean hasVideo, boolean hasAudio) {
                // The peer counts as connected when it has video or audio; an unpublished or
                // removed stream reports false.
                view.onPeerStateChanged(peerId, hasVideo || hasAudio);
            }

            @Override
            public void linkState(String peerId, boolean connected, String state) {
                callbacks.onStateChanged(peerId, connected);
            }

            @Override
            public void peers(List<String> peerIds) {
                callbacks.onPeersUpdated(peerIds);
            }

            @Override
            public void localPeer(String peerId) {
                view.updateLocalPeerText(peerId);
            }

            @Override
            public void peerJoined(String peerId) {
                callbacks.onPeerJoined(peerId);
            }

            @Override
            public void peerLeft(String peerId) {
                callbacks.onPeerLeft(peerId);
                // A peer leaving also asks the callbacks to stop the link.
                callbacks.onStopLinkRequested();
            }

            @Override
            public void roomReady() {
                callbacks.onRoomReady();
            }

            @Override
            public void roomClosed() {
                callbacks.onRoomClosed();
            }
        });
    }

    /**
     * Only stores its arguments; nothing reaches the room client until joinLink.
     */
    private LinkPresenterImpl(Context context, EglBase.Context eglContext, boolean audioOnly, Target target) {
        this.context = context;
        this.eglContext = eglContext;
        this.audioOnly = audioOnly;
        this.target = target;
    }

    /**
     * Runs the task at once when called on the main thread, otherwise posts it to the main
     * looper's queue.
     */
    private void onMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /**
     * Debug logging goes out only after setLogEnabled(true).
     */
    private void log(String message) {
        if (logEnabled) {
            NBMLogCat.debug("link: " + message);
        }
    }

    /**
     * Sets the room client up on the link's server once; its tasks run in order, so the join that
     * follows waits for it.
     */
    private void ensureInitialized(LinkVideoData data) {
        // The room client is shared, so once it is set up later joins skip straight to joinRoom.
        if (api.isInitailed()) {
            return;
        }
        BooleanCallback<Boolean> onInit = new BooleanCallback<Boolean>() {
            @Override
            public void result(Boolean ok) {
                log("room client ready: " + ok);
            }
        };
        // The server host comes from the link data; the same callback object receives both results
        // and only logs them.
        api.initGlobalEnv(context, false, true, false, onInit, onInit, data.getRTCHost(),
                new NBMTimerParma(3, 1000, 10000, 5000));
        // The view's EGL context is passed in, so the renderers the views supply can draw the
        // decoded frames.
        api.initializeWebRTCPeer(eglContext, new NBMMediaConfiguration(), null, null, true);
    }

    private void joinRoom(String roomName) {
        // This side joins under the link data's user id.
        NBMPeer localPeer = new NBMPeer(linkData.mUserId);
        // Registers this presenter before joining, so onRoomJoined and the later events reach it.
        api.addRoomListener(this);
        // LINK_TIME_LIFE, 30000 ms, is how long the client keeps trying to get a broken link back.
        api.joinRoom(new NBMRoom(roomName, linkData.getRTCHost(), localPeer), LINK_TIME_LIFE);
    }

    @Override
    public void joinLink(LinkVideoData linkVideoData, String url) {
        // Without data or a room id nothing happens, and no progress is shown.
        if (linkVideoData == null || TextUtils.isEmpty(linkVideoData.mJoinRoomId)) {
            return;
        }
        linkData = linkVideoData;
        // The publish address is taken now and used by each publish() that follows.
        publishUrl = linkVideoData.getRtmpUrl(url);
        // The progress stays up until onRoomJoined or onError hides it.
        target.waiting(true);
        target.texts(linkVideoData.mJoinRoomId, linkVideoData.mUserId, null);
        // Setup must come before joinRoom; the client runs its tasks in order, so the join waits
        // for it.
        ensureInitialized(linkVideoData);
        joinRoom(linkVideoData.mJoinRoomId);
    }

    @Override
    public void updateLinkData(LinkVideoData linkVideoData) {
        if (linkVideoData == null) {
            return;
        }
        linkData = linkVideoData;
        target.texts(linkVideoData.mJoinRoomId, linkVideoData.mUserId, remoteStreamId);
    }

    @Override
    public void reconnect(String channelName, NBMStreamError error) {
        if (linkData == null || TextUtils.isEmpty(channelName)) {
            return;
        }
        log("reconnect on " + channelName + " after " + (error == null ? null : error.getMessage()));
        // Cleared so a screen start or stop during the rejoin does not publish or unpublish;
        // onRoomJoined sets it again.
        joined = false;
        target.waiting(true);
        // The listener stays registered, so the new join's events still arrive here.
        api.leaveRoom(false, false);
        // Joins the given channel instead of the data's room id, with the same user id and host.
        joinRoom(channelName);
    }

    private void publish() {
        // Video is published unless the link is audio-only; the mix goes to publishUrl.
        api.publishVideo(publishUrl, !audioOnly, true);
        api.subScribeAllPeers(!audioOnly, true);
    }

    @Override
    public void onStart() {
        // Before the room is joined onRoomJoined publishes instead, so onStart only restores a
        // link already up.
        if (joined) {
            publish();
        }
    }

    @Override
    public void onStop() {
        if (joined) {
            api.unPublishedVideo();
            api.unSubscribeAllPeers(false);
        }
    }

    @Override
    public void onPause() {
        // Stops only this side's local video; publishing and subscriptions stay as they are.
        if (localStreamId != null) {
            api.stopVideo(localStreamId);
        }
    }

    @Override
    public void onResume(String remotePeerId) {
        if (localStreamId != null) {
            api.startVideo(localStreamId);
        }
        // Subscribes again only when joined and a remote peer id is given.
        if (joined && !TextUtils.isEmpty(remotePeerId)) {
            api.subScribeAllPeers(!audioOnly, true);
        }
    }

    @Override
    public void onDestroy() {
        // Clears the flag, leaves, drops the listener, then removes every task still queued, so no
        // posted event reaches a view that is gone.
        joined = false;
        api.leaveRoom(true, false);
        api.removeRoomListener();
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void rotateCamera() {
        api.selectCameraPosition();
    }

    @Override
    public boolean isFrontCamera() {
        return api.isFrontCamera();
    }

    @Override
    public void switchBeauty(boolean on) {
        // The client takes a disable flag, so on=true passes false.
        api.disableBeauty(!on);
    }

    @Override
    public void muteVideo(boolean muted) {
        // Acts on the other side's stream; before any remote stream arrives it does nothing.
        if (remoteStreamId == null) {
            return;
        }
        if (muted) {
            api.stopVideo(remoteStreamId);
        } else {
            api.startVideo(remoteStreamId);
        }
    }

    @Override
    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    // ---- the room client's events ----

    @Override
    public void onError(final RLError error) {
        log("error " + error.getErrorCode() + " " + error.getMsg());
        onMain(new Runnable() {
            @Override
            public void run() {
                target.waiting(false);
                // The error code, as text, becomes the title.
                target.error(String.valueOf(error.getErrorCode()), error.getMsg());
            }
        });
    }

    @Override
    public void onRoomConnected() {
        log("room connected");
    }

    @Override
    public void onRoomJoined(final NBMPeer localPeer, ArrayList<NBMPeer> peers) {
        // Set before publish below, so onStart and onParticipantPublished see the room as joined.
        joined = true;
        final List<String> ids = setPeers(peers);
        onMain(new Runnable() {
            @Override
            public void run() {
                target.waiting(false);
                // The local peer may be null; then only the peer list and ready state go to the
                // view.
                if (localPeer != null) {
                    target.localPeer(localPeer.getId());
                }
                target.peers(ids);
                target.roomReady();
            }
        });
        // Runs on the thread that delivered the event, not on the main thread.
        publish();
    }

    /**
     * Replaces the peer list with the given peers' ids; a null collection clears it. The returned
     * list is separate from peerIds, so the view's copy does not change under it.
     */
    private List<String> setPeers(Collection<NBMPeer> peers) {
        List<String> ids = new ArrayList<>();
        if (peers != null) {
            for (NBMPeer peer : peers) {
                ids.add(peer.getId());
            }
        }
        synchronized (peerIds) {
            peerIds.clear();
            peerIds.addAll(ids);
        }
        return ids;
    }

    /**
     * Removing before adding keeps a rejoining id from appearing twice and moves it to the end:
     * with [a, b], changePeer(a, true) gives [b, a], and changePeer(b, false) gives [a].
     */
    private List<String> changePeer(String peerId, boolean add) {
        synchronized (peerIds) {
            peerIds.remove(peerId);
            if (add) {
                peerIds.add(peerId);
            }
            // The copy is taken inside the lock, so it matches the list as this change left it.
            return new ArrayList<>(peerIds);
        }
    }

    @Override
    public void onSyncedRoomEvent(Collection<NBMPeer> remotePeers) {
        // A synced event replaces the whole list rather than merging it.
        final List<String> ids = setPeers(remotePeers);
        onMain(new Runnable() {
            @Override
            public void run() {
                target.peers(ids);
            }
        });
    }

    @Override
    public void onParticipantJoined(final NBMPeer peer) {
        final List<String> ids = changePeer(peer.getId(), true);
        onMain(new Runnable() {
            @Override
            public void run() {
                // On a join the view hears of the peer before the new list; on a leave the list
                // comes first.
                target.peerJoined(peer.getId());
                target.peers(ids);
            }
        });
    }

    @Override
    public void onPartecipantLeft(final NBMPeer peer) {
        final List<String> ids = changePeer(peer.getId(), false);
        onMain(new Runnable() {
            @Override
            public void run() {
                target.peers(ids);
                target.peerLeft(peer.getId());
            }
        });
    }

    @Override
    public void onParticipantPublished(NBMPeer peer) {
        // Before the join onRoomJoined subscribes all peers anyway, so a peer publishing early is
        // not missed.
        if (joined) {
            api.subScribeAllPeers(!audioOnly, true);
        }
    }

    @Override
    public void onParticipantUnpublished(final NBMPeer peer) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // An unpublished peer is reported as having neither video nor audio.
                target.remoteStream(peer.getId(), false, false);
            }
        });
    }

    @Override
    public void onEvicted() {
        // Being evicted is handled like the socket closing.
        roomClosed();
    }

    /**
     * The flag is cleared on the calling thread at once; the view is told on the main thread.
     */
    private void roomClosed() {
        joined = false;
        onMain(new Runnable() {
            @Override
            public void run() {
                target.roomClosed();
            }
        });
    }

    @Override
    public void onMessage(String roomId, String userId, final String msg) {
        onMain(new Runnable() {
            @Override
            public void run() {
                target.message(MSG_ROOM_MESSAGE, msg);
            }
        });
    }

    @Override
    public void onStreamError(final NBMStreamError streamError) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // The error itself goes to the view as the data of MSG_STREAM_ERROR.
                target.message(MSG_STREAM_ERROR, streamError);
            }
        });
    }

    @Override
    public void onLocalStreamAdded(MediaStream localStream, NBMVideoTrack videoTrack, final NBMPeer localPeer, String connectionId, boolean inter, final NBMRoomAPI.StreamTrackCallback callback) {
        // Recorded before the audio-only return below, so onPause and onResume can still reach
        // this stream.
        localStreamId = localPeer == null ? null : localPeer.get1tStreamId();
        // An audio-only link without a video track has nothing to draw.
        if (audioOnly && videoTrack == null) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                VideoRenderer.Callbacks renderer = target.localRenderer(localPeer == null ? null : localPeer.getId());
                if (renderer != null) {
                    // Attaches the renderer to the local track through the client's callback, then
                    // lets the view lay it out.
                    callback.callBack(renderer);
                    target.onRenderersChanged();
                }
            }
        });
    }

    @Override
    public void onLocalStreamRemoved(MediaStream mediaStream, NBMPeer localPeer, String connectionId, boolean isVideo) {
        log("local stream removed " + connectionId);
    }

    @Override
    public void onLocalStreamRemoved(String peerId, String streamId, boolean isVideo) {
        log("local stream removed " + streamId);
    }

    @Override
    public void onRemoteStreamAdded(MediaStream mediaStream, NBMVideoTrack videoTrack, final NBMPeer peer, final String streamId, final boolean hasVideo, final NBMRoomAPI.StreamTrackCallback callback) {
        // A newer remote stream replaces the id, so muteVideo always acts on the latest one.
        remoteStreamId = streamId;
        onMain(new Runnable() {
            @Override
            public void run() {
                // The picture is attached only when the stream has video and the link is not
                // audio-only.
                if (hasVideo && !audioOnly) {
                    VideoRenderer.Callbacks renderer = target.remoteRenderer(peer.getId());
                    if (renderer != null) {
                        callback.callBack(renderer);
                        target.onRenderersChanged();
                    }
                }
                // Now that the remote peer is known the texts are redone with its id; linkData may
                // still be null here.
                target.texts(linkData == null ? null : linkData.mJoinRoomId,
                        linkData == null ? null : linkData.mUserId, peer.getId());
                // Audio is reported as present for every added remote stream.
                target.remoteStream(peer.getId(), hasVideo, true);
            }
        });
    }

    @Override
    public void onRemoteStreamRemoved(MediaStream mediaStream, NBMPeer peer, String streamId, boolean isVideo, NBMRoomAPI.StreamTrackCallback callback) {
        // Passes a null id on when the peer is null.
        onRemoteStreamRemoved(peer == null ? null : peer.getId(), streamId, isVideo);
    }

    @Override
    public void onRemoteStreamRemoved(final String peerId, String streamId, boolean isVideo) {
        // Only the current stream clears the id: with remoteStreamId "s2", removing "s1" leaves it
        // as "s2".
        if (streamId != null && streamId.equals(remoteStreamId)) {
            remoteStreamId = null;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                target.remoteStream(peerId, false, false);
            }
        });
    }

    @Override
    public void onIceStatusChanged(final PeerConnection.IceConnectionState state, final NBMPeer peer, String connectionId) {
        // Only CONNECTED and COMPLETED count as connected; every other state, such as CHECKING or
        // DISCONNECTED, reports false, with the state's name as text.
        final boolean connected = state == PeerConnection.IceConnectionState.CONNECTED
                || state == PeerConnection.IceConnectionState.COMPLETED;
        onMain(new Runnable() {
            @Override
            public void run() {
                target.linkState(peer == null ? null : peer.getId(), connected, String.valueOf(state));
            }
        });
    }

    @Override
    public void onRemotePeerConnected(final NBMPeer peer) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // These events carry fixed state texts rather than an ICE state.
                target.linkState(peer.getId(), true, "CONNECTED");
            }
        });
    }

    @Override
    public void onRemotePeerDisconneted(final NBMPeer peer) {
        onMain(new Runnable() {
            @Override
            public void run() {
                target.linkState(peer.getId(), false, "DISCONNECTED");
            }
        });
    }

    @Override
    public void onIceConnecetFailed(final String peerId, String streamId) {
        onMain(new Runnable() {
            @Override
            public void run() {
                target.linkState(peerId, false, "FAILED");
            }
        });
    }

    @Override
    public void onReportStatus(NBMStatsReport reports, NBMPeer peer) {
        // Stats and socket retries are only logged; they do not reach the view.
        log("stats of " + (peer == null ? null : peer.getId()) + ": " + reports);
    }

    @Override
    public void onRetriedAcount(int retryCount) {
        log("socket retry " + retryCount);
    }

    @Override
    public void onRetriedOpened(int retryCount) {
        log("socket open again after " + retryCount);
    }

    @Override
    public void onSocketClosed() {
        log("socket closed");
    }

    /**
     * A remote close, and the end of the retries below, close the room; onSocketClosed above only
     * logs.
     */
    @Override
    public void onSocketRemoteClosed() {
        roomClosed();
    }

    @Override
    public void onSocketRetriedClosed() {
        roomClosed();
    }
}
