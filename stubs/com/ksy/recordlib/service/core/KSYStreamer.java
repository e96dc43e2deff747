// Stand-in for the old KSY streaming SDK (com.ksy.recordlib; no registry serves it, and a camera/encoder engine is not rebuilt):
// the streamer. It keeps its settings and reports its state through the status listener: the camera counts as ready
// once a preview view is set, and a stream starts and stops on request; no camera is opened and nothing is encoded or
// sent, so the sent/encoded counters stay at 0.
package com.ksy.recordlib.service.core;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ksy.recordlib.service.stats.OnLogEventListener;
import com.ksy.recordlib.service.streamer.OnStatusListener;

public class KSYStreamer {
    /** status codes handed to OnStatusListener.onStatus */
    public static final int KSYVIDEO_OPEN_STREAM_SUCCESS = 0;
    public static final int KSYVIDEO_STREAM_STOPPED = 1;
    public static final int KSYVIDEO_CAMERA_INIT_DONE = 1000;
    public static final int KSYVIDEO_CAMERA_SWITCHED = 1001;
    public static final int KSYVIDEO_INVALID_URL = -1003;

    private final Context context;
    private KSYStreamerConfig config = new KSYStreamerConfig();
    private GLSurfaceView previewView;
    private OnStatusListener statusListener;
    private OnLogEventListener logListener;
    private boolean debugLog;
    private int beautyFilter;
    private String url;
    private boolean streaming;
    private boolean frontCamera = true;
    private boolean torchOn;
    private boolean reverbEnabled;
    private int reverbLevel;
    private long connectTime;

    public KSYStreamer(Context context) {
        this.context = context;
    }

    public void setConfig(KSYStreamerConfig config) {
        this.config = config;
    }

    public void setDisplayPreview(GLSurfaceView view) {
        previewView = view;
        // the camera is ready once the caller has set its listeners
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (previewView != null) {
                    status(KSYVIDEO_CAMERA_INIT_DONE, 0, 0, "camera ready");
                }
            }
        });
    }

    public void setOnStatusListener(OnStatusListener listener) {
        statusListener = listener;
    }

    public void setOnLogListener(OnLogEventListener listener) {
        logListener = listener;
    }

    public void enableDebugLog(boolean enable) {
        debugLog = enable;
    }

    public void setBeautyFilter(int filterId) {
        beautyFilter = filterId;
        log("beauty filter " + filterId);
    }

    public void updateUrl(String url) {
        this.url = url;
    }

    /** Starts streaming to the url given; an empty url is refused. */
    public boolean startStream() {
        if (TextUtils.isEmpty(url)) {
            status(KSYVIDEO_INVALID_URL, 0, 0, "invalid url");
            return false;
        }
        if (streaming) {
            return false;
        }
        streaming = true;
        connectTime = System.currentTimeMillis();
        log("start stream " + url);
        status(KSYVIDEO_OPEN_STREAM_SUCCESS, 0, 0, "stream started");
        return true;
    }

    public boolean stopStream() {
        if (!streaming) {
            return false;
        }
        streaming = false;
        log("stop stream");
        status(KSYVIDEO_STREAM_STOPPED, 0, 0, "stream stopped");
        return true;
    }

    public void setEnableReverb(boolean enable) {
        reverbEnabled = enable;
    }

    public void setReverbLevel(int level) {
        reverbLevel = level;
    }

    private boolean muteAudio;

    /** Whether the microphone's sound is left out of the stream. */
    public void setMuteAudio(boolean mute) {
        muteAudio = mute;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
        status(KSYVIDEO_CAMERA_SWITCHED, frontCamera ? 1 : 0, 0, "camera switched");
    }

    public boolean toggleTorch(boolean open) {
        torchOn = open;
        return true;
    }

    public String getRtmpHostIP() {
        return url == null ? "" : android.net.Uri.parse(url).getHost();
    }

    public int getDroppedFrameCount() {
        return 0;
    }

    public long getConnectTime() {
        return connectTime;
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

    public float getCurrentBitrate() {
        return 0f;
    }

    public String getVersion() {
        return "stand-in";
    }

    public void onResume() {
        if (previewView != null) {
            previewView.onResume();
        }
    }

    public void onPause() {
        if (previewView != null) {
            previewView.onPause();
        }
    }

    public void onDestroy() {
        stopStream();
        previewView = null;
    }

    private void status(int what, int arg1, int arg2, String msg) {
        if (statusListener != null) {
            statusListener.onStatus(what, arg1, arg2, msg);
        }
    }

    private void log(String text) {
        if (logListener != null) {
            logListener.onLogEvent(new StringBuilder(text));
        }
    }
}
