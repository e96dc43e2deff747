// Stand-in for the video-call engine (liteav's TRTCCloud, whose Android native libraries can't load on this JVM).
// One engine per context; the rooms are kept JVM-wide, so engines entering the same room id meet: each member is
// told of the others entering and leaving and of their video and audio, on the main looper. A picture shown
// (the local preview, a remote user's view) is a solid colour of its user laid over the render view; nothing is
// captured, encoded or sent. Audio, mirror, beauty and CDN publish settings keep the values given.
package com.tencent.trtc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

public class TRTCCloud {
    private static final Map<Context, TRTCCloud> ENGINES = new HashMap<>();
    /** Room id to its members (user id to engine), in the order they entered. */
    private static final Map<String, Map<String, TRTCCloud>> ROOMS = new HashMap<>();
    public static boolean consoleEnabled;

    public TRTCCloudListener listener;
    public final TXBeautyManager beautyManager = new TXBeautyManager();
    public final DeviceManager deviceManager = new DeviceManager();
    public TRTCCloudDef.TRTCParams params;
    public int scene;
    public String roomId;
    public long enteredAt;
    public TXCloudVideoView localView;
    public boolean videoMuted;
    public boolean audioOn;
    public boolean audioMuted;
    public int audioQuality;
    public final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    public TRTCCloudDef.TRTCPublishCDNParam cdnParam;
    public TRTCCloudDef.TRTCRenderParams localRenderParams;
    public final Map<String, TRTCCloudDef.TRTCRenderParams> remoteRenderParams = new HashMap<>();
    public boolean encoderMirror;
    public int debugViewMode;

    /**
     * One engine is kept per Context object, unlike the real engine, which holds a single instance
     * for the whole process whatever context is passed, so here two activities get two engines
     * that can even meet each other in one room.
     */
    public static synchronized TRTCCloud sharedInstance(Context context) {
        return ENGINES.computeIfAbsent(context, c -> new TRTCCloud());
    }

    /**
     * Only the flag is kept; the real engine then writes its logs to the console, while this stub
     * prints nothing.
     */
    public static void setConsoleEnabled(boolean enabled) {
        consoleEnabled = enabled;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public DeviceManager getDeviceManager() {
        return deviceManager;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        exitRoom();
        this.params = params;
        this.scene = scene;
        enteredAt = System.currentTimeMillis();
        List<TRTCCloud> others;
        synchronized (ROOMS) {
            Map<String, TRTCCloud> members = ROOMS.computeIfAbsent(params.strRoomId, id -> new LinkedHashMap<>());
            others = new ArrayList<>(members.values());
            others.remove(this);
            members.put(params.userId, this);
            roomId = params.strRoomId;
        }
        tell(this, l -> l.onEnterRoom(Math.max(1, System.currentTimeMillis() - enteredAt)));
        for (TRTCCloud other : others) {
            other.hear(this);
            hear(other);
        }
    }

    public void exitRoom() {
        List<TRTCCloud> others;
        synchronized (ROOMS) {
            if (roomId == null) {
                return;
            }
            Map<String, TRTCCloud> members = ROOMS.get(roomId);
            members.remove(params.userId);
            if (members.isEmpty()) {
                ROOMS.remove(roomId);
            }
            others = new ArrayList<>(members.values());
            roomId = null;
        }
        String userId = params.userId;
        for (TRTCCloud other : others) {
            tell(other, l -> l.onRemoteUserLeaveRoom(userId, 0));
        }
        tell(this, l -> l.onExitRoom(0));
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        deviceManager.frontCamera = frontCamera;
        localView = view;
        view.setForeground(new ColorDrawable(pictureOf(params == null ? null : params.userId)));
        toldVideo();
    }

    public void stopLocalPreview() {
        if (localView != null) {
            localView.setForeground(null);
            localView = null;
            toldVideo();
        }
    }

    public void muteLocalVideo(int streamType, boolean mute) {
        videoMuted = mute;
        toldVideo();
    }

    public void startLocalAudio(int quality) {
        audioQuality = quality;
        audioOn = true;
        toldAudio();
    }

    public void stopLocalAudio() {
        audioOn = false;
        toldAudio();
    }

    public void muteLocalAudio(boolean mute) {
        audioMuted = mute;
        toldAudio();
    }

    /**
     * The stream type is ignored, so a second call for the same user replaces the first view, and
     * the colour is laid on at once even if that user is absent or sends no video; the real engine
     * keeps a user's big and small streams apart and shows nothing until frames arrive.
     */
    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        remoteViews.put(userId, view);
        view.setForeground(new ColorDrawable(pictureOf(userId)));
    }

    public void stopRemoteView(String userId, int streamType) {
        TXCloudVideoView view = remoteViews.remove(userId);
        if (view != null) {
            view.setForeground(null);
        }
    }

    public void stopAllRemoteView() {
        for (String userId : new ArrayList<>(remoteViews.keySet())) {
            stopRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        }
    }

    public void startPublishCDNStream(TRTCCloudDef.TRTCPublishCDNParam param) {
        cdnParam = param;
    }

    public void stopPublishCDNStream() {
        cdnParam = null;
    }

    public void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams params) {
        localRenderParams = params;
    }

    public void setRemoteRenderParams(String userId, int streamType, TRTCCloudDef.TRTCRenderParams params) {
        remoteRenderParams.put(userId, params);
    }

    public void setVideoEncoderMirror(boolean mirror) {
        encoderMirror = mirror;
    }

    /**
     * Only the mode is kept; the real engine draws its status dashboard over the video views,
     * while this stub draws nothing.
     */
    public void showDebugView(int mode) {
        debugViewMode = mode;
    }

    /** The solid colour standing for a user's picture (their camera, wherever it is shown). */
    private static int pictureOf(String userId) {
        return Color.HSVToColor(new float[]{Math.floorMod(Objects.hashCode(userId) * 137, 360), 0.55f, 0.75f});
    }

    private boolean sendsVideo() {
        return localView != null && !videoMuted;
    }

    private boolean sendsAudio() {
        return audioOn && !audioMuted;
    }

    /** This engine hears of another member: their entering, and the video and audio they send. */
    private void hear(TRTCCloud other) {
        String userId = other.params.userId;
        boolean video = other.sendsVideo();
        boolean audio = other.sendsAudio();
        tell(this, l -> {
            l.onRemoteUserEnterRoom(userId);
            if (video) {
                l.onUserVideoAvailable(userId, true);
            }
            if (audio) {
                l.onUserAudioAvailable(userId, true);
            }
        });
    }

    private void toldVideo() {
        boolean video = sendsVideo();
        String userId = params == null ? null : params.userId;
        for (TRTCCloud other : others()) {
            tell(other, l -> l.onUserVideoAvailable(userId, video));
        }
    }

    private void toldAudio() {
        boolean audio = sendsAudio();
        String userId = params == null ? null : params.userId;
        for (TRTCCloud other : others()) {
            tell(other, l -> l.onUserAudioAvailable(userId, audio));
        }
    }

    private List<TRTCCloud> others() {
        synchronized (ROOMS) {
            List<TRTCCloud> others = new ArrayList<>();
            if (roomId != null) {
                others.addAll(ROOMS.get(roomId).values());
                others.remove(this);
            }
            return others;
        }
    }

    /** Calls the engine's listener, as it is then, on the main looper. */
    private static void tell(TRTCCloud engine, Consumer<TRTCCloudListener> call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (engine.listener != null) {
                call.accept(engine.listener);
            }
        });
    }

    /** The camera switch of the engine's device. */
    public static class DeviceManager {
        public boolean frontCamera = true;

        public void switchCamera(boolean frontCamera) {
            this.frontCamera = frontCamera;
        }

        public boolean isFrontCamera() {
            return frontCamera;
        }
    }
}
