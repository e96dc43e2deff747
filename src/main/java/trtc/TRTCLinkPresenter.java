/*
 * Runs one co-host link over the TRTC SDK. joinLink fills in the room parameters, enters the room
 * as an anchor and starts the local camera and microphone; from then on the SDK's callbacks on
 * this listener drive the link. onEnterRoom marks the presenter as in the room and starts relaying
 * to the push URL. Remote video goes into the first non-null remote render, and errors, exits and
 * connection changes are passed to the LinkView and LinkListener. onStart, onPause, resume and
 * stop follow the screen's lifecycle, and onDestroy leaves the room and detaches this listener.
 */
package trtc;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sohu.qianfan.live.module.linkvideo.data.LinkVideoData;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;
import java.util.List;

import app.beauty.BeautyEngine;
import app.beauty.TencentBeautyFilter;
import app.liveroom.LinkListener;
import app.util.UserPrefs;
import app.widget.LogHelper;
import session.LinkVideoSession;

/**
 * Link (co-host) presenter over the TRTC SDK: enters the link room as an anchor, previews and sends
 * the local camera and microphone, shows the remote peer in the remote renders and relays the
 * stream to the room's push URL while in the room.
 */
public class TRTCLinkPresenter extends TRTCCloudListener implements LinkPresenter {

    /** The TRTC application id of the link service's account; the server hands out the user sig for it. */
    public static int sdkAppId;

    public final LinkView view;
    public final LinkListener listener;
    public final TXCloudVideoView localRender;
    public final boolean audioOnly;
    /**
     * The shared TRTC instance; the constructor makes this presenter its listener.
     */
    public final TRTCCloud cloud;
    public final TencentBeautyFilter filter;
    public List<TXCloudVideoView> remoteRenders = new ArrayList<>();
    public String remoteUserId;
    public String pushUrl;
    /**
     * Set true only by a successful onEnterRoom, and cleared on exit or destroy; relay does
     * nothing while it is false.
     */
    public boolean inRoom;
    /**
     * Passed to startLocalPreview and toggled by switchCamera.
     */
    public boolean frontCamera = true;
    public boolean beautyOn = true;

    public TRTCLinkPresenter(LinkView view, Context context, TXCloudVideoView localRender,
                             LinkListener listener, boolean audioOnly) {
        this.view = view;
        this.listener = listener;
        this.localRender = localRender;
        this.audioOnly = audioOnly;
        this.cloud = TRTCCloud.sharedInstance(context);
        this.cloud.setListener(this);
        this.filter = new TencentBeautyFilter(context, cloud.getBeautyManager());
    }

    @Override
    public void joinLink(LinkVideoData linkVideoData, String url) {
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = sdkAppId;
        // An empty user id or user sig in the link data falls back to the stored user id and the
        // session's token.
        params.userId = TextUtils.isEmpty(linkVideoData.mUserId) ? UserPrefs.getUserId() : linkVideoData.mUserId;
        params.userSig = TextUtils.isEmpty(linkVideoData.tencentToken) ? LinkVideoSession.tencentToken : linkVideoData.tencentToken;
        params.strRoomId = linkVideoData.mJoinRoomId;
        params.role = TRTCCloudDef.TRTCRoleAnchor;
        // PC and audio-only links have no relay (getRtmpUrl gives null for them).
        pushUrl = linkVideoData.getRtmpUrl(url);
        view.updateRoomTv(linkVideoData.mJoinRoomId);
        view.updateLocalPeerTv(params.userId);
        view.showWaitProgress();
        LogHelper.log("trtc enterRoom room=" + params.strRoomId + " user=" + params.userId);
        cloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
        // Local preview and audio start right after the enter request without waiting for
        // onEnterRoom; only the relay waits for it.
        startLocal();
    }

    public final void startLocal() {
        // Audio-only links, or a missing local render, skip the camera preview but still start the
        // microphone.
        if (!audioOnly && localRender != null) {
            cloud.startLocalPreview(frontCamera, localRender);
        }
        cloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT);
    }

    public final void relay(String url) {
        // Called before entry or with no push URL, this returns at once; onEnterRoom repeats the
        // call once entry succeeds.
        if (!inRoom || TextUtils.isEmpty(url)) {
            return;
        }
        TRTCCloudDef.TRTCPublishCDNParam param = new TRTCCloudDef.TRTCPublishCDNParam();
        param.appId = sdkAppId;
        param.url = url;
        cloud.startPublishCDNStream(param);
    }

    @Override
    public void setRemoteRenders(List<TXCloudVideoView> remoteRenders) {
        this.remoteRenders = remoteRenders;
    }

    @Override
    public BeautyEngine getFilter() {
        return filter;
    }

    @Override
    public void onStart() {
        // Restarts capture and asks for the relay again; before entry the relay is left to
        // onEnterRoom.
        startLocal();
        relay(pushUrl);
    }

    @Override
    public void onPause() {
        // Pausing mutes rather than stops, so the room and relay stay up and resume only has to
        // unmute.
        cloud.muteLocalVideo(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, true);
        cloud.muteLocalAudio(true);
    }

    @Override
    public void resume(String url) {
        cloud.muteLocalVideo(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, false);
        cloud.muteLocalAudio(false);
        // The relay restarts only for a new, non-empty URL: with pushUrl "a", resume("b") stops
        // the old relay and relays "b", while resume(null) or resume("a") just unmutes.
        if (!TextUtils.isEmpty(url) && !TextUtils.equals(url, pushUrl)) {
            cloud.stopPublishCDNStream();
            pushUrl = url;
            relay(url);
        }
    }

    @Override
    public void stop() {
        // Stops the relay and local capture but stays in the room.
        cloud.stopPublishCDNStream();
        cloud.stopLocalPreview();
        cloud.stopLocalAudio();
    }

    @Override
    public void onDestroy() {
        stop();
        cloud.stopAllRemoteView();
        // inRoom is reset here rather than left to onExitRoom, because the listener has just been
        // cleared.
        cloud.exitRoom();
        cloud.setListener(null);
        inRoom = false;
    }

    @Override
    public void switchCamera() {
        frontCamera = !frontCamera;
        // isFrontCamera reads the device manager, not this field.
        cloud.getDeviceManager().switchCamera(frontCamera);
    }

    @Override
    public boolean isFrontCamera() {
        return cloud.getDeviceManager().isFrontCamera();
    }

    @Override
    public void setMirror(boolean mirror) {
        TRTCCloudDef.TRTCRenderParams params = new TRTCCloudDef.TRTCRenderParams();
        params.mirrorType = mirror ? TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE : TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE;
        cloud.setLocalRenderParams(params);
        cloud.setVideoEncoderMirror(mirror);
    }

    @Override
    public void setRemoteMirror(boolean mirror) {
        // Does nothing until a remote user has entered, and the setting is not kept for a peer who
        // enters later.
        if (remoteUserId == null) {
            return;
        }
        TRTCCloudDef.TRTCRenderParams params = new TRTCCloudDef.TRTCRenderParams();
        params.mirrorType = mirror ? TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE : TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE;
        cloud.setRemoteRenderParams(remoteUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, params);
    }

    @Override
    public void switchBeauty(boolean on) {
        beautyOn = on;
        // Off sets the beauty, whiteness and ruddy levels to 0 directly; on asks the filter to
        // apply its levels again.
        if (on) {
            filter.applyBeautyLevels();
        } else {
            cloud.getBeautyManager().setBeautyLevel(0);
            cloud.getBeautyManager().setWhitenessLevel(0);
            cloud.getBeautyManager().setRuddyLevel(0);
        }
    }

    @Override
    public void setLogEnabled(boolean enabled) {
        TRTCCloud.setConsoleEnabled(enabled);
        cloud.showDebugView(enabled ? 2 : 0);
    }

    public final TXCloudVideoView firstRemoteRender() {
        if (remoteRenders != null) {
            // Null entries are skipped; a null or all-null list yields null, and remote video is
            // then ignored.
            for (TXCloudVideoView render : remoteRenders) {
                if (render != null) {
                    return render;
                }
            }
        }
        return null;
    }

    @Override
    public void onEnterRoom(long result) {
        // A positive result counts as entered. Any other value is cast to int and reported to the
        // view as the error code, and the link listener is told of an error.
        if (result > 0) {
            inRoom = true;
            view.onRoomState(null, true);
            relay(pushUrl);
        } else {
            view.onError((int) result, "enter room failed");
            if (listener != null) listener.onLinkError();
        }
    }

    @Override
    public void onExitRoom(int reason) {
        inRoom = false;
        view.onRoomState(null, false);
        // Every exit, whatever the reason, ends the link for the listener.
        if (listener != null) listener.onLinkEnd();
    }

    @Override
    public void onError(int code, String message, Bundle extra) {
        LogHelper.log("trtc onError " + code + " " + message);
        view.onError(code, message);
        if (listener != null) listener.onLinkError();
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        remoteUserId = userId;
        view.updateRemotePeerTv(userId);
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        // Only the tracked peer's view is stopped and forgotten, but the view hears of every
        // departure.
        if (TextUtils.equals(userId, remoteUserId)) {
            cloud.stopRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            remoteUserId = null;
        }
        view.onRemotePeerDisconnected();
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        // Every remote user's video goes to the same first render; audio-only links ignore video.
        TXCloudVideoView render = firstRemoteRender();
        if (audioOnly || render == null) {
            return;
        }
        if (available) {
            cloud.startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, render);
            view.hideWaitProgress();
        } else {
            cloud.stopRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        }
        // The waiting placeholder shows exactly while the video is unavailable.
        view.setWaitRemoteRenderView(!available);
        view.refreshRenders();
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        // In audio-only links the wait ends when the peer's audio arrives instead of its video.
        if (audioOnly && available) {
            view.hideWaitProgress();
        }
    }

    @Override
    public void onConnectionLost() {
        // Shows the wait progress again until onConnectionRecovery hides it.
        view.showWaitProgress();
    }

    @Override
    public void onConnectionRecovery() {
        view.hideWaitProgress();
    }
}
