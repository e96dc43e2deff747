/*
 * Declares the contract of a camera streaming controller: preview and streaming start and stop,
 * release, camera controls such as zoom, focus, exposure, torch and switching, preview and encode
 * mirroring, mute, beauty and filters, and status callbacks. Only signatures appear here, so
 * behaviour such as valid zoom ranges, focus mode codes and state values rests on the implementing
 * class.
 */
package app.camera2;

import android.opengl.GLSurfaceView;
import android.view.TextureView;

import app.beauty.BeautyEngine;

/**
 * 摄像头相关操作。
 */
public interface CameraController {
    void startPreview();

    void startStreaming();

    void stopStreaming();

    void release();

    /**
     * 获取预览帧宽度
     */
    int getPreviewWidth();

    /**
     * 获取预览帧高度
     */
    int getPreviewHeight();

    int getState();

    /**
     * 摄像头最大缩放级别
     */
    float getMaxZoom();

    /**
     * 开启/关闭摄像头自动对焦
     */
    void setAutoFocus(boolean enable);

    void setFocusMode(int mode);

    /**
     * 开启/关闭摄像头闪光灯
     */
    void setTorch(boolean enable);

    /**
     * 获取当前预览缩放级别
     */
    float getZoom();

    void setZoom(float zoom);

    /**
     * 切换前后置摄像头。
     */
    void switchCamera();

    /**
     * 是否为前置摄像头
     */
    boolean isFrontCamera();

    /**
     * 预览镜像的设置函数
     */
    void setPreviewMirror(boolean mirror);

    /**
     * 编码镜像的设置函数
     */
    void setMirror(boolean mirror);

    /**
     * 获取推流url。
     */
    String getStreamUrl();

    /**
     * 设置TextureView作为预览容器
     */
    void setPreviewView(TextureView textureView);

    void setPreviewSurface(GLSurfaceView surfaceView);

    /**
     * 音频静音。
     */
    void setMute(boolean enable);

    void setStatusListener(StatusListener listener);

    void setCaptureSource(StreamConfig streamConfig);

    void setBeautyEngine(BeautyEngine engine);

    /**
     * 是否正在推流
     */
    boolean isStreaming();

    /**
     * 是否已经静音
     */
    boolean isMuted();

    /**
     * 是否已经打开摄像头
     */
    boolean isRecording();

    void setFaceBeautyLevel(int beautyLevel);

    int getFilterId(String filter);

    /**
     * The camera in use, as the streamer reports it.
     */
    int getCameraId();

    /**
     * 获取当前的推流工具版本
     */
    String getVersion();

    void onPause();

    void onResume();

    /**
     * 应用内置滤镜
     */
    boolean applyFilter(String filter);

    /**
     * Typed as Object, so a caller has to cast it to whatever type the implementation hands back.
     */
    Object getSink();

    /**
     * Receives events as an event code plus two integer details; the interface gives the three
     * ints no fixed meaning.
     */
    interface StatusListener {
        void onInfo(int what, int info1, int info2);

        void onError(int what, int info1, int info2);
    }

    /**
     * Returns a boolean result, unlike setAutoFocus and the other setters here, which return
     * nothing.
     */
    boolean setAutoExposure(boolean autoExposure);
}
