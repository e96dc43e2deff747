package com.sohu.teamedialive;

import android.opengl.GLSurfaceView;

/**
 * The settings of one live session, handed to the native engine by TeaMediaLive.init, and the
 * callback that receives the encoded audio and video and the engine's notices.
 */
public class TeaMediaLiveInfo {

    /**
     * Receives what the engine produces: encoded frames (timestamps in milliseconds) and notices
     * by type and code.
     */
    public interface DataCallBack {
        void EncodedVideoDataCallBack(byte[] data, long dts, long pts);

        void EncodedAudioDataCallBack(byte[] data, long dts, long pts);

        void onMessageNotify(long type, long code);
    }

    public int captureMode;
    public int videoCodec;
    public int videoBitrate;
    public int audioBitrate;
    /** The session's start, in microseconds. */
    public long startTime;
    public GLSurfaceView previewView;
    public int iFrameInterval;
    public int frameRate;
    public int videoWidth;
    public int videoHeight;
    public int softEncode;
    public boolean isOpenFilter;
    public boolean isMirrorMode;
    public boolean isUseSTBeauty;
    private final DataCallBack callback;

    public TeaMediaLiveInfo(int captureMode, int videoCodec, int videoBitrate, int audioBitrate, long startTime,
                            GLSurfaceView previewView, DataCallBack callback) {
        this.captureMode = captureMode;
        this.videoCodec = videoCodec;
        this.videoBitrate = videoBitrate;
        this.audioBitrate = audioBitrate;
        this.startTime = startTime;
        this.previewView = previewView;
        this.callback = callback;
    }

    public DataCallBack getCallback() {
        return callback;
    }

    public void setIFrameInterval(int iFrameInterval) {
        this.iFrameInterval = iFrameInterval;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    /** 1 encodes in software, 0 with the device's encoder. */
    public void setSoftEncode(int softEncode) {
        this.softEncode = softEncode;
    }

    public void setOpenFilter(boolean openFilter) {
        isOpenFilter = openFilter;
    }

    public void setMirrorMode(boolean mirrorMode) {
        isMirrorMode = mirrorMode;
    }

    public void setUseSTBeauty(boolean useSTBeauty) {
        isUseSTBeauty = useSTBeauty;
    }
}
