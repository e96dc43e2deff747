// Stand-in for the KSY live-streaming SDK (no registry serves it; a camera/encoder engine is not rebuilt): the streamer kit. It keeps the settings the app gives it, runs the filter chain and the background-music player, and reports its state through the listeners; no camera is opened and nothing is encoded or sent, so the sent/encoded counters stay at 0.
package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.TextureView;

import com.ksyun.media.streamer.capture.AudioPlayerCapture;
import com.ksyun.media.streamer.capture.CameraCapture;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.logstats.StatsLogReport;
import com.ksyun.media.streamer.publisher.RtmpPublisher;
import com.ksyun.media.streamer.util.gles.GLRender;

public class KSYStreamer {
    public interface OnInfoListener {
        void onInfo(int what, int msg1, int msg2);
    }

    public interface OnErrorListener {
        void onError(int what, int msg1, int msg2);
    }

    public static final int KSY_STREAMER_CAMERA_INIT_DONE = 1000;
    public static final int KSY_STREAMER_OPEN_STREAM_SUCCESS = 0;
    public static final int KSY_STREAMER_CAMERA_FACEING_CHANGED = 1002;
    public static final int KSY_STREAMER_ERROR_INVALID_URL = -1003;

    public static final int ENCODE_METHOD_HARDWARE = 2;

    private static final String VERSION = "4.4.0-standin";

    private final Context context;
    private final GLRender glRender = new GLRender();
    private final ImgTexFilterMgt filterMgt = new ImgTexFilterMgt();
    private final RtmpPublisher publisher = new RtmpPublisher();
    private final CameraCapture cameraCapture = new CameraCapture();
    private final AudioPlayerCapture audioPlayerCapture = new AudioPlayerCapture();

    private OnInfoListener infoListener;
    private OnErrorListener errorListener;
    private StatsLogReport.OnLogEventListener logListener;

    private String url;
    private boolean recording;
    private boolean previewing;
    private boolean frontCameraMirror;
    private boolean muteAudio;
    private boolean dummyAudio;
    private boolean torchOn;
    private boolean imgBufBeauty;
    private boolean streamStatModule;
    private boolean debugLog;
    private boolean headsetPlugged;
    private int encodeMethod = ENCODE_METHOD_HARDWARE;
    private int rotateDegrees;
    private int previewResolution;
    private int targetResolution;
    private int previewWidth;
    private int previewHeight;
    private int targetWidth;
    private int targetHeight;
    private int initVideoBitrate;
    private int minVideoBitrate;
    private int maxVideoBitrate;
    private int audioBitrate;
    private float targetFps = 15f;
    private float previewFps = 15f;
    private float iFrameInterval = 3f;
    private float voiceVolume = 1f;
    private long connectTime;

    public KSYStreamer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static String getVersion() {
        return VERSION;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnLogEventListener(StatsLogReport.OnLogEventListener listener) {
        logListener = listener;
    }

    public ImgTexFilterMgt getImgTexFilterMgt() {
        return filterMgt;
    }

    public GLRender getGLRender() {
        return glRender;
    }

    public RtmpPublisher getRtmpPublisher() {
        return publisher;
    }

    public CameraCapture getCameraCapture() {
        return cameraCapture;
    }

    public AudioPlayerCapture getAudioPlayerCapture() {
        return audioPlayerCapture;
    }

    // --- stream ---

    public void setUrl(String url) {
        this.url = url;
    }

    public void updateUrl(String url) {
        setUrl(url);
    }

    /** Starts streaming to the url set; an empty url is refused with an error. */
    public boolean startStream() {
        if (TextUtils.isEmpty(url)) {
            if (errorListener != null) {
                errorListener.onError(KSY_STREAMER_ERROR_INVALID_URL, 0, 0);
            }
            return false;
        }
        if (recording) {
            return false;
        }
        recording = true;
        connectTime = System.currentTimeMillis();
        log("start stream " + url);
        if (infoListener != null) {
            // Reported at once, before any connection is made; the SDK reports it only after the
            // RTMP server accepts the stream.
            infoListener.onInfo(KSY_STREAMER_OPEN_STREAM_SUCCESS, 0, 0);
        }
        return true;
    }

    public boolean stopStream() {
        if (!recording) {
            return false;
        }
        recording = false;
        log("stop stream");
        return true;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean getEnableAutoRestart() {
        return false;
    }

    // --- camera preview ---

    public void setDisplayPreview(TextureView view) {
    }

    /**
     * Like the TextureView overload, the view is ignored and stays blank; the SDK draws the camera
     * preview into it.
     */
    public void setDisplayPreview(GLSurfaceView view) {
    }

    public void startCameraPreview() {
        if (!previewing) {
            previewing = true;
            if (infoListener != null) {
                // Sent at once, with no camera opened; the SDK sends it once the camera has
                // actually opened.
                infoListener.onInfo(KSY_STREAMER_CAMERA_INIT_DONE, 0, 0);
            }
        }
    }

    public void stopCameraPreview() {
        previewing = false;
        torchOn = false;
    }

    public void setCameraFacing(int facing) {
        cameraCapture.setCameraFacing(facing);
    }

    public void switchCamera() {
        cameraCapture.switchCamera();
        if (infoListener != null) {
            // The facing flips in the capture state at once; no camera is closed or reopened as in
            // the SDK.
            infoListener.onInfo(KSY_STREAMER_CAMERA_FACEING_CHANGED, cameraCapture.getCameraFacing(), 0);
        }
    }

    public boolean isFrontCamera() {
        return cameraCapture.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public void setFrontCameraMirror(boolean mirror) {
        frontCameraMirror = mirror;
    }

    public boolean isFrontCameraMirrorEnabled() {
        return frontCameraMirror;
    }

    /** A torch needs an open back camera; none is opened here. */
    public boolean isTorchSupported() {
        return false;
    }

    public boolean toggleTorch(boolean open) {
        if (!isTorchSupported()) {
            return false;
        }
        torchOn = open;
        return true;
    }

    public void setRotateDegrees(int degrees) {
        rotateDegrees = degrees;
    }

    // --- video settings ---

    public void setPreviewResolution(int resolution) {
        // These resolution, fps, bitrate and encode settings are only stored, for the getters; no
        // encoder is configured by them.
        previewResolution = resolution;
    }

    public void setPreviewResolution(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void setTargetResolution(int resolution) {
        targetResolution = resolution;
    }

    public void setTargetResolution(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public void setTargetFps(float fps) {
        targetFps = fps;
    }

    public void setPreviewFps(float fps) {
        previewFps = fps;
    }

    public float getPreviewFps() {
        return previewFps;
    }

    /** Preview frames drawn per second: none without a camera. */
    public float getCurrentPreviewFps() {
        return 0f;
    }

    public void setIFrameInterval(float seconds) {
        iFrameInterval = seconds;
    }

    public void setVideoBitrate(int initBitrate, int minBitrate, int maxBitrate) {
        initVideoBitrate = initBitrate;
        minVideoBitrate = minBitrate;
        maxVideoBitrate = maxBitrate;
    }

    public void setAudioBitrate(int bitrate) {
        audioBitrate = bitrate;
    }

    public void setEncodeMethod(int method) {
        encodeMethod = method;
    }

    public int getVideoEncodeMethod() {
        return encodeMethod;
    }

    public void setEnableImgBufBeauty(boolean enable) {
        imgBufBeauty = enable;
    }

    /** Picks a built-in beauty filter by id, as the filter chain's setFilter does. */
    public void setBeautyFilter(int filterId) {
        filterMgt.setFilter(glRender, filterId);
    }

    public void setEnableStreamStatModule(boolean enable) {
        streamStatModule = enable;
    }

    public void enableDebugLog(boolean enable) {
        debugLog = enable;
    }

    // --- audio ---

    public void setMuteAudio(boolean mute) {
        // The mute, dummy-capture, volume and headset settings here are only stored; no audio is
        // captured for them to change.
        muteAudio = mute;
    }

    public void setUseDummyAudioCapture(boolean dummy) {
        dummyAudio = dummy;
    }

    public void setVoiceVolume(float volume) {
        voiceVolume = volume;
    }

    public void setHeadsetPlugged(boolean plugged) {
        headsetPlugged = plugged;
    }

    /** Plays a music file into the stream through the background-music player. */
    public void startMixMusic(String path, boolean loop) {
        audioPlayerCapture.getBgmPlayer().start(path, loop);
    }

    public void stopBgm() {
        audioPlayerCapture.getBgmPlayer().stop();
    }

    // --- statistics: what was sent ---

    public String getRtmpHostIP() {
        // Always empty, as no RTMP host is resolved.
        return "";
    }

    public int getDroppedFrameCount() {
        return 0;
    }

    /** ms since the stream was started, 0 when it is not running. */
    public long getConnectTime() {
        return recording ? System.currentTimeMillis() - connectTime : 0;
    }

    public long getDnsParseTime() {
        return 0;
    }

    public long getUploadedKBytes() {
        return 0;
    }

    public long getEncodedFrames() {
        return 0;
    }

    public int getCurrentUploadKBitrate() {
        return 0;
    }

    public float getCurrentBitrate() {
        return 0f;
    }

    // --- lifecycle ---

    /** Camera and audio capture follow the activity; none runs here. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void release() {
        stopStream();
        stopCameraPreview();
        audioPlayerCapture.getBgmPlayer().stop();
        glRender.release();
    }

    private void log(String event) {
        if (logListener != null && streamStatModule) {
            logListener.onLogEvent(new StringBuilder(event));
        }
    }
}
