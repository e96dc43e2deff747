/*
 * Declares the calls a push engine must offer so callers can drive any engine through one type.
 * Preview goes to either a TextureView or a GLSurfaceView, streaming takes an RTMP address, and
 * getStreamer hands back the engine object itself untyped. Settings and figures such as the encode
 * method, target size, upload bitrate and preview fps are read and set through the same face, and
 * a StreamListener receives the engine's info and error codes.
 */
package com.sohu.qianfan.live.module.stream.kit;

import android.opengl.GLSurfaceView;
import android.view.TextureView;

import app.camera2.StreamConfig;
import filter.ExtraFilterCallback;

/**
 * One push-stream engine behind a common face: preview, camera, stream start and stop, the
 * stream's settings and figures, and its state codes (getEventCode names them) for a
 * StreamListener.
 */
public interface Streamer {

    String getName();

    Object getStreamer();

    void setDisplayPreview(TextureView textureView);

    void setDisplayPreview(GLSurfaceView surfaceView);

    void startCameraPreview();

    void stopCameraPreview();

    boolean startStream(String rtmpUrl);

    void stopStream();

    boolean isAutoRestartEnabled();

    void onResume();

    void onPause();

    void setCameraFacing(boolean faceFront);

    void switchCamera();

    boolean isFrontCamera();

    void setFrontCameraMirror(boolean enable);

    boolean isFrontCameraMirrorEnabled();

    void setVoiceVolume(float volume);

    void setRotateDegrees(int degrees);

    void enableDebugLog(boolean enable);

    boolean isTorchSupported();

    boolean toggleTorch(boolean enable);

    void enableBeauty(boolean enable);

    void setupStream(StreamConfig info);

    void setEncodeMethod(int method);

    int getEncodeMethod();

    int getTargetWidth();

    int getTargetHeight();

    float getCurrentUploadKBitrate();

    float getCurrentPreviewFps();

    void setStreamListener(StreamListener listener);

    void setExtraFilterCallback(ExtraFilterCallback callback);

    String getStreamInfo();

    /**
     * Maps a state name to the int code the engine reports, so callers can compare a
     * StreamListener's what argument against it.
     */
    int getEventCode(String what);

    void release();
}
