/*
 * Wraps the KSYStreamer SDK object behind the Streamer interface, mostly forwarding each call,
 * while guarded methods return a neutral value (false, 0 or 1) once release() has nulled the SDK
 * reference. The constructor registers three listener fields with the SDK. Info and error events
 * flow through them to whichever StreamListener is set when the event fires, and log events go to
 * Logger. setupStream() records whether audio is muted, and onPause()/onResume() use that record
 * to silence audio in the background and restore it afterwards. Beauty and extra filters are
 * installed on the SDK's image-texture filter manager with its GL renderer.
 */
package com.sohu.qianfan.live.module.stream.kit;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.TextureView;

import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.logstats.StatsLogReport;

import filter.ExtraFilterCallback;
import app.camera2.StreamConfig;
import app.log.qf.Logger;

import java.util.Map;
import java.util.TreeMap;

/**
 * 直播流
 */
public class KsyStreamer implements Streamer {
    private static final String TAG = "KsyStreamer";
    private Context context;
    private KSYStreamer streamer;
    private StreamListener streamListener;
    /**
     * Level passed to the filter manager when beauty is enabled; setBeautyLevel() only replaces it
     * with positive values, so it never becomes 0, the value enableBeauty(false) uses to clear the
     * filter.
     */
    private int beautyLevel = 18; // 默认美颜效果
    /**
     * True when the last setupStream() had an audio bitrate of 0 or less; onResume() reapplies it
     * to a live stream after onPause() forced mute.
     */
    private boolean muteAudio;

    /**
     * 获取custom stream实现
     */
    @Override
    public Object getStreamer() {
        // Returns the SDK object itself (null after release()), so callers can reach SDK features
        // the interface lacks.
        return getKSYStreamer();
    }

    public KsyStreamer(Context context) {
        this.context = context;
        // Created once here and never recreated; release() sets it to null, after which every
        // guarded method becomes a no-op.
        streamer = new KSYStreamer(this.context);
        // If a texture filter reports an error, the filter is set to level 0, the same setting
        // enableBeauty(false) applies.
        streamer.getImgTexFilterMgt().setOnErrorListener(new ImgFilterBase.OnErrorListener() {
            @Override
            public void onError(ImgTexFilterBase imgTexFilterBase, int error) {
                streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), 0);
            }
        });
        // The three listener fields are initialised before this constructor body runs, because
        // Java runs field initialisers first, so they are non-null when registered; they read
        // streamListener at event time, so setStreamListener() may be called later.
        streamer.setOnLogEventListener(logListener);
        streamer.setOnInfoListener(infoListener);
        streamer.setOnErrorListener(errorListener);
    }

    /**
     * 获取流名称
     *
     * @return
     */
    @Override
    public String getName() {
        return "KsyStreamer#" + KSYStreamer.getVersion();
    }

    public KSYStreamer getKSYStreamer() {
        return streamer;
    }

    @Override
    public void setDisplayPreview(TextureView textureView) {
        if (streamer == null) return;
        streamer.setDisplayPreview(textureView);
    }

    @Override
    public void setDisplayPreview(GLSurfaceView surfaceView) {
        if (streamer == null) return;
        streamer.setDisplayPreview(surfaceView);
    }

    @Override
    public void stopCameraPreview() {
        if (streamer == null) return;
        streamer.stopCameraPreview();
    }

    @Override
    public void startCameraPreview() {
        if (streamer == null) return;
        streamer.startCameraPreview();
    }

    @Override
    public boolean isAutoRestartEnabled() {
        if (streamer == null) return false;
        return streamer.getEnableAutoRestart();
    }

    @Override
    public boolean startStream(String rtmpUrl) {
        if (streamer == null) return false;
        // An empty or null URL leaves whatever URL the SDK already holds, so a restart can pass
        // null and reuse the previous one; the return value is the SDK's own result.
        if (!TextUtils.isEmpty(rtmpUrl)) streamer.setUrl(rtmpUrl);
        return streamer.startStream();
    }

    @Override
    public void stopStream() {
        if (streamer == null) return;
        streamer.stopStream();
    }

    @Override
    public void onResume() {
        // Resume runs in the reverse order of onPause: preview restarts first, then the SDK
        // resumes, then audio returns to the mute state setupStream() chose only if a stream is
        // live, and the real microphone
        // replaces the dummy capture. Must not be called after release(), because streamer is used
        // without a guard.
        streamer.startCameraPreview(); // 继续推预览
        streamer.onResume();
        if (streamer.isRecording()) {
            streamer.setMuteAudio(muteAudio);
        }
        streamer.setUseDummyAudioCapture(false);
    }

    @Override
    public void onPause() {
        streamer.onPause();
        streamer.stopCameraPreview(); // 停止推预览
        if (streamer.isRecording()) {
            streamer.setMuteAudio(true); // 背景时，静音处理
        }
        streamer.setUseDummyAudioCapture(true); // 背景时，使用假录音
    }


    @Override
    public void setCameraFacing(boolean faceFront) {
        if (streamer == null) return;
        streamer.setCameraFacing(faceFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    @Override
    public void switchCamera() {
        if (streamer == null) return;
        streamer.switchCamera();
    }

    @Override
    public void setVoiceVolume(float volume) {
        if (streamer == null) return;
        streamer.setVoiceVolume(volume);
    }

    @Override
    public void setRotateDegrees(int degrees) {
        if (streamer == null) return;
        streamer.setRotateDegrees(degrees);
    }

    @Override
    public void enableDebugLog(boolean enable) {
        if (streamer == null) return;
        streamer.enableDebugLog(enable);
    }

    @Override
    public boolean isTorchSupported() {
        if (streamer == null) return false;
        return streamer.isTorchSupported();
    }

    @Override
    public boolean toggleTorch(boolean enable) {
        if (streamer == null) return false;
        return streamer.toggleTorch(enable);
    }

    @Override
    public void release() {
        // Meant to be called once: the reference is nulled right after, which turns the guarded
        // methods into no-ops.
        streamer.release();
        streamer = null;
    }

    /**
     * 设置推流参数
     *
     * @param info
     */
    @Override
    public void setupStream(StreamConfig info) {
        streamer.setVideoBitrate(info.getVideoBitrate(), info.getMaxVideoBitrate(), info.getMinVideoBitrate());
        // Stored so onResume() can restore it; e.g. an audio bitrate of 0 or -1 gives muteAudio =
        // true and mutes the SDK without setting any audio bitrate, while 48000 sets that bitrate
        // and unmutes.
        muteAudio = info.getAudioBitrate() <= 0;
        if (info.getAudioBitrate() <= 0) {
            streamer.setMuteAudio(true); // 设置静音
        } else {
            streamer.setAudioBitrate(info.getAudioBitrate());
            streamer.setMuteAudio(false);
        }
        // Explicit sizes are used only when both are positive, and then the pushed stream gets
        // exactly the preview size (e.g. 720×1280 for both); otherwise the config's preset preview
        // and target resolutions are applied, and these may differ.
        if (info.getPreviewWidth() > 0 && info.getPreviewHeight() > 0) {
            streamer.setPreviewResolution(info.getPreviewWidth(), info.getPreviewHeight()); // 预览的宽高
            streamer.setTargetResolution(info.getPreviewWidth(), info.getPreviewHeight()); // 推流的宽高
        } else {
            streamer.setPreviewResolution(info.getPreviewResolution()); // 预览的宽高
            streamer.setTargetResolution(info.getTargetResolution()); // 推流的宽高
        }
        streamer.setIFrameInterval(info.getIFrameInterval());
        streamer.setTargetFps(info.getTargetFps());
        streamer.setPreviewFps(info.getPreviewFps());
        streamer.setEncodeMethod(info.getEncodeMethod());
        // Turned on every time, whatever the config holds.
        streamer.setEnableStreamStatModule(true);
    }

    @Override
    public int getTargetHeight() {
        if (streamer == null) return 0;
        return streamer.getTargetHeight();
    }

    @Override
    public int getTargetWidth() {
        if (streamer == null) return 0;
        return streamer.getTargetWidth();
    }

    @Override
    public float getCurrentUploadKBitrate() {
        if (streamer == null) return 0;
        return streamer.getCurrentUploadKBitrate();
    }

    @Override
    public float getCurrentPreviewFps() {
        if (streamer == null) return 0;
        return streamer.getCurrentPreviewFps();
    }

    @Override
    public void setStreamListener(StreamListener listener) {
        this.streamListener = listener;
    }

    @Override
    public void setExtraFilterCallback(ExtraFilterCallback callback) {
        // The filter is given the target size current at this moment, so call this after
        // setupStream(); a later resolution change does not resize it here. Needs the streamer to
        // exist.
        KsyCallbackFilter filter = new KsyCallbackFilter(context, streamer.getGLRender(), streamer, callback);
        streamer.getImgTexFilterMgt().setExtraFilter(filter);
        filter.setTargetSize(streamer.getTargetWidth(), streamer.getTargetHeight());
    }

    public void setBeautyLevel(int level) {
        if (level <= 0) return;
        this.beautyLevel = level;
    }

    @Override
    public void enableBeauty(boolean enable) {
        // Enabling uses the stored level (18 unless setBeautyLevel() changed it) and turns
        // image-buffer beauty on; disabling sets level 0 and turns it off.
        if (enable) {
            int beautyLevel = this.beautyLevel;
            streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), beautyLevel);
            streamer.setEnableImgBufBeauty(true);
        } else {
            streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), 0);
            streamer.setEnableImgBufBeauty(false);
        }
    }

    @Override
    public boolean isFrontCamera() {
        if (streamer == null) return false;
        return streamer.isFrontCamera();
    }

    @Override
    public void setFrontCameraMirror(boolean enable) {
        if (streamer == null) return;
        streamer.setFrontCameraMirror(enable);
    }

    @Override
    public boolean isFrontCameraMirrorEnabled() {
        if (streamer == null) return false;
        return streamer.isFrontCameraMirrorEnabled();
    }

    @Override
    public void setEncodeMethod(int method) {
        if (streamer == null) return;
        // Only 2 and 3 pass through; every other value, such as 0 or 5, becomes 1.
        int encodeMethod = 1;
        switch (method) {
            case 2:
                encodeMethod = 2;
                break;
            case 3:
                encodeMethod = 3;
                break;
        }
        streamer.setEncodeMethod(encodeMethod);
    }

    @Override
    public int getEncodeMethod() {
        // Mirrors setEncodeMethod(): SDK values 1 to 3 are returned as they are, anything else
        // reads as 1, and 1 is also returned after release().
        if (streamer == null) return 1;
        int videoMethod = 1;
        switch (streamer.getVideoEncodeMethod()) {
            case 1:
                videoMethod = 1;
                break;
            case 2:
                videoMethod = 2;
                break;
            case 3:
                videoMethod = 3;
                break;
        }
        return videoMethod;
    }

    /**
     * Log-only: each SDK stats log entry is written at debug level under TAG.
     */
    private StatsLogReport.OnLogEventListener logListener = new StatsLogReport.OnLogEventListener() {
        @Override
        public void onLogEvent(StringBuilder singleLogContent) {
            Logger.debug(TAG, "***onLogEvent : " + singleLogContent.toString());
        }
    };

    /**
     * Forwards the same three arguments; events that arrive while no listener is set are dropped.
     */
    private KSYStreamer.OnInfoListener infoListener = new KSYStreamer.OnInfoListener() {
        @Override
        public void onInfo(int what, int msg1, int msg2) {
            if (streamListener != null)
                streamListener.onInfo(what, msg1, msg2);
        }
    };

    /**
     * Errors are likewise dropped while no listener is set.
     */
    private KSYStreamer.OnErrorListener errorListener = new KSYStreamer.OnErrorListener() {
        @Override
        public void onError(int what, int msg1, int msg2) {
            if (streamListener != null)
                streamListener.onError(what, msg1, msg2);
        }
    };

    @Override
    public String getStreamInfo() {
        // Builds a multi-line diagnostic string from the SDK's connection, frame and upload
        // counters plus the SDK version; each \n starts a new line.
        return String.format("RtmpHostIP()=%s DroppedFrameCount()=%d \n ConnectTime()=%d DnsParseTime()=%d " +
                        "\n UploadedKB()=%d EncodedFrames()=%d \nCurrentBitrate=%d Version()=%s",
                streamer.getRtmpHostIP(),
                streamer.getDroppedFrameCount(),
                streamer.getConnectTime(),
                streamer.getDnsParseTime(),
                streamer.getUploadedKBytes(),
                streamer.getEncodedFrames(),
                streamer.getCurrentUploadKBitrate(),
                KSYStreamer.getVersion());
    }

    @Override
    public int getEventCode(String what) {
        // Names not in the table return 0, while "KSY_STREAMER_CAMERA_INIT_DONE" returns 1000.
        Integer errorCode = errorCodes.get(what);
        if (errorCode == null && !errorCodes.containsKey(what)) return 0;
        return errorCode;
    }

    /**
     * Name-to-code table filled by double-brace initialisation; QianfanStream keeps the same names
     * with its own numbers, so a code can be looked up by name on either streamer.
     */
    private Map<String, Integer> errorCodes = new TreeMap<String, Integer>() {{
        put("KSY_STREAMER_ERROR_CONNECT_BREAKED", -1007);
        put("KSY_STREAMER_CAMERA_FACEING_CHANGED", 1002); // api 回调切换前置
        put("KSY_STREAMER_CAMERA_INIT_DONE", 1000); // 初始化成功
    }};

}
