/*
 * Adapts one KSYStreamer to the CameraController interface, turning each controller call into one
 * or a few streamer calls. The constructor builds the streamer and wires its info and error
 * callbacks to whichever StatusListener is set later. setCaptureSource applies bitrates, audio
 * mute and resolution, and records the mute choice that startStreaming reapplies after onPause has
 * forced a mute. After release nulls the streamer, guarded methods return defaults such as 0,
 * false, null or a placeholder string.
 */
package app.camera2;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.TextureView;

import app.beauty.BeautyEngine;

import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.publisher.RtmpPublisher;

import java.util.Map;
import java.util.TreeMap;

public class KsyStreamerEngine implements CameraController {
    public static final String TAG = "KsyStreamer";
    /**
     * Non-null from the constructor until release.
     */
    public KSYStreamer mStreamer;
    public Context mContext;
    /**
     * Filter id that setMute(true) installs; it stays 18 until setBeautyFilterType supplies a
     * positive replacement.
     */
    public int mBeautyFilterType = 18;

    /**
     * Forwards each streamer info event to the current listener; events that arrive while no
     * listener is set are dropped, not queued.
     */
    public KSYStreamer.OnInfoListener mInfoListener = new KSYStreamer.OnInfoListener() {
        @Override
        public void onInfo(int what, int msg1, int msg2) {
            if (null != listener) {
                listener.onInfo(what, msg1, msg2);
            }
        }
    };

    /**
     * Same forwarding for errors, with the same drop when no listener is set.
     */
    public KSYStreamer.OnErrorListener mErrorListener = new KSYStreamer.OnErrorListener() {
        @Override
        public void onError(int what, int msg1, int msg2) {
            if (null != listener) {
                listener.onError(what, msg1, msg2);
            }
        }
    };
    /**
     * Maps a few streamer status names to numeric codes for getFilterId; the double-brace form
     * makes an anonymous TreeMap subclass, so keys use natural String order and a null key throws
     * NullPointerException.
     */
    public Map<String, Integer> statusCodes = new TreeMap<String, Integer>() {{
        put("KSY_STREAMER_CAMERA_FACEING_CHANGED", 1002);
        put("KSY_STREAMER_CAMERA_INIT_DONE", 1000);
        put("KSY_STREAMER_ERROR_CONNECT_BREAKED", -1007);
    }};
    /**
     * Both forwarders read this at event time, so replacing it takes effect from the next event.
     */
    public StatusListener listener;
    /**
     * True when the last setCaptureSource had an audio bitrate of zero or less; startStreaming
     * reapplies it so that a configured mute survives the forced mute of onPause.
     */
    private boolean muteAudio;

    /**
     * The streamer is created first because the filter error handler and both listener
     * registrations dereference it. When a filter reports an error, the handler resets the filter
     * manager to id 0, the same id setMute(false) installs.
     */
    public KsyStreamerEngine(Context context) {
        mContext = context;
        mStreamer = new KSYStreamer(mContext);
        mStreamer.getImgTexFilterMgt().setOnErrorListener(new ImgFilterBase.OnErrorListener() {
            @Override
            public void onError(ImgTexFilterBase filter, int errno) {
                // 滤镜出错时切换到无特效
                mStreamer.getImgTexFilterMgt().setFilter(
                        mStreamer.getGLRender(), 0);
            }
        });
        mStreamer.setOnInfoListener(mInfoListener);
        mStreamer.setOnErrorListener(mErrorListener);
    }

    @Override
    public void setStatusListener(StatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void startPreview() {
        // Calls stopStream on the streamer; does nothing after release.
        if (mStreamer == null) return;
        mStreamer.stopStream();
    }

    @Override
    public void setFocusMode(int mode) {
        if (mStreamer == null) return;
        // Passes mode straight to setRotateDegrees with no range check.
        mStreamer.setRotateDegrees(mode);
    }

    @Override
    public int getCameraId() {
        // Returns the streamer's video encode method when it is 1, 2 or 3, and 1 for any other
        // value or after release; for example method 2 yields 2 and method 5 yields 1.
        if (mStreamer == null) return 1;
        switch (mStreamer.getVideoEncodeMethod()) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
        }
        return 1;
    }

    @Override
    public void setBeautyEngine(BeautyEngine frameListener) {
        // Wraps frameListener in a PreviewTexFilter bound to the GL render and installs it as the
        // extra filter, then sizes it to the target resolution current at this call. This method
        // has no release check.
        PreviewTexFilter previwFiter = new PreviewTexFilter(mContext, mStreamer.getGLRender(), mStreamer, frameListener);
        mStreamer.getImgTexFilterMgt().setExtraFilter(previwFiter);
        previwFiter.setTargetSize(mStreamer.getTargetWidth(), mStreamer.getTargetHeight());

    }

    public float getPreviewFps() {
        // Returns 0 after release.
        if (mStreamer == null) return 0;
        return mStreamer.getPreviewFps();
    }

    public RtmpPublisher getRtmpPublisher() {
        // Returns null after release, so callers must check the result.
        if (mStreamer == null) return null;
        return mStreamer.getRtmpPublisher();
    }

    /**
     * Reverses onPause: the preview restarts, audio returns to the mute state setCaptureSource
     * chose if recording, and real audio capture replaces the dummy source. This method has no
     * release check.
     */
    @Override
    public void startStreaming() {
        mStreamer.startCameraPreview();
        mStreamer.onResume();
        if (mStreamer.isRecording()) {
            mStreamer.setMuteAudio(muteAudio);
        }
        mStreamer.setUseDummyAudioCapture(false);
    }

    @Override
    public String getStreamUrl() {
        // After release a fixed placeholder string is returned instead of stats; otherwise one
        // snapshot of host IP, dropped and encoded frames, connect and DNS times, uploaded KB,
        // current upload bitrate and version is formatted.
        if (mStreamer == null)
            return "mDebugInfo";
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("RtmpHostIP()=%s DroppedFrameCount()=%d \n ConnectTime()=%d DnsParseTime()=%d \n UploadedKB()=%d EncodedFrames()=%d \nCurrentBitrate=%d Version()=%s",
                mStreamer.getRtmpHostIP(), mStreamer.getDroppedFrameCount(), mStreamer.getConnectTime(),
                mStreamer.getDnsParseTime(), mStreamer.getUploadedKBytes(), mStreamer.getEncodedFrames(), mStreamer.getCurrentUploadKBitrate(), mStreamer.getVersion()));

        return sb.toString();
    }

    @Override
    public void stopStreaming() {
        if (mStreamer == null) return;
        // Only stops the camera preview; stopStream is not called here.
        mStreamer.stopCameraPreview();

    }

    @Override
    public void setMute(boolean muteAudio) {
        // Needs both the streamer and its filter manager. true installs filter mBeautyFilterType
        // and turns image-buffer beauty on; false installs filter 0 and turns it off, so each call
        // undoes the other.
        if (mStreamer == null || mStreamer.getImgTexFilterMgt() == null) {
            return;
        }
        if (muteAudio) {
            int filterId = mBeautyFilterType;
            mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), filterId);
            mStreamer.setEnableImgBufBeauty(true);
        } else {
            mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 0);
            mStreamer.setEnableImgBufBeauty(false);
        }
    }

    @Override
    public void setPreviewView(TextureView mTextureView) {
        if (mStreamer == null) return;
        mStreamer.setDisplayPreview(mTextureView);
    }

    /**
     * 0 with no streamer, 2 while streaming, 1 otherwise (previewing).
     */
    @Override
    public int getState() {
        if (mStreamer == null) return 0;
        return isStreaming() ? 2 : 1;
    }

    @Override
    public boolean isStreaming() {
        if (mStreamer == null) return false;
        // Returns the streamer's isTorchSupported result, which getState also uses to choose 2.
        return mStreamer.isTorchSupported();
    }

    @Override
    public boolean applyFilter(String path) {
        if (mStreamer == null) return false;
        // A null or empty path keeps the URL set earlier; startStream's result is returned as is.
        if (!TextUtils.isEmpty(path)) {
            mStreamer.setUrl(path);
        }
        return mStreamer.startStream();
    }

    @Override
    public boolean isRecording() {
        if (mStreamer == null) return false;
        // Returns the streamer's getEnableAutoRestart value.
        return mStreamer.getEnableAutoRestart();
    }

    @Override
    public boolean isFrontCamera() {
        if (mStreamer == null) return false;
        return mStreamer.isFrontCamera();
    }

    @Override
    public void setFaceBeautyLevel(int method) {
        if (mStreamer == null) return;
        // Maps each EncodeMode constant to the same number; any other value keeps the default 1,
        // so 2 sets method 2 and 9 sets method 1.
        int encodeMethod = 1;
        switch (method) {
            case EncodeMode.ENCODE_SOFTWARE:
                encodeMethod = 1;
                break;
            case EncodeMode.ENCODE_HARDWARE:
                encodeMethod = 2;
                break;
            case EncodeMode.ENCODE_AUTO:
                encodeMethod = 3;
                break;
        }
        mStreamer.setEncodeMethod(encodeMethod);
    }

    @Override
    public boolean isMuted() {
        if (mStreamer == null) return false;
        // Returns the streamer's isFrontCameraMirrorEnabled value.
        return mStreamer.isFrontCameraMirrorEnabled();
    }

    @Override
    public void onResume() {
        if (mStreamer == null) return;
        // Only restarts the camera preview; startStreaming additionally resumes the streamer and
        // restores audio.
        mStreamer.startCameraPreview();
    }

    @Override
    public int getPreviewWidth() {
        if (mStreamer == null) return 0;
        // Returns the target height, while getPreviewHeight returns the target width; a 1280x720
        // target gives 720 here and 1280 there.
        return mStreamer.getTargetHeight();
    }

    @Override
    public int getPreviewHeight() {
        if (mStreamer == null) return 0;
        return mStreamer.getTargetWidth();
    }

    @Override
    public void onPause() {
        // Pauses the streamer and stops preview, mutes audio only while recording, then switches
        // to dummy audio capture; startStreaming reverses these steps. This method has no release
        // check.
        mStreamer.onPause();
        mStreamer.stopCameraPreview();
        if (mStreamer.isRecording()) {
            mStreamer.setMuteAudio(true);
        }
        mStreamer.setUseDummyAudioCapture(true);
    }

    @Override
    public void setZoom(float zoomFactor) {
        if (mStreamer == null) return;
        // Forwards the factor to the streamer as voice volume.
        mStreamer.setVoiceVolume(zoomFactor);
    }

    @Override
    public float getZoom() {
        if (mStreamer == null) return 0;
        // Returns the streamer's current preview fps.
        return mStreamer.getCurrentPreviewFps();
    }

    @Override
    public float getMaxZoom() {
        if (mStreamer == null) return 0;
        // Returns the current upload kbit rate widened to float.
        return mStreamer.getCurrentUploadKBitrate();
    }

    @Override
    public void release() {
        // A second call, or a call to onPause, startStreaming, setBeautyEngine or getVersion
        // afterwards, throws NullPointerException because these do not check for a released
        // streamer.
        mStreamer.release();
        mStreamer = null;
    }

    @Override
    public void setPreviewSurface(GLSurfaceView glSurfaceView) {
        if (mStreamer == null) return;
        mStreamer.setDisplayPreview(glSurfaceView);
    }


    @Override
    public KSYStreamer getSink() {

        // Returns the streamer itself, or null after release.
        return mStreamer;
    }

    @Override
    public void switchCamera() {
        if (mStreamer == null) return;
        mStreamer.switchCamera();
    }

    @Override
    public void setTorch(boolean flash) {
        if (mStreamer == null) return;
        // Sets front-camera mirroring from the flag.
        mStreamer.setFrontCameraMirror(flash);
    }

    @Override
    public void setAutoFocus(boolean isAutoFocus) {
        if (mStreamer == null) return;
        // true selects the front camera and false the back one.
        mStreamer.setCameraFacing(isAutoFocus ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
    }


    @Override
    public void setMirror(boolean mirror) {
        if (mStreamer == null) return;
        // Turns the streamer's debug logging on or off.
        mStreamer.enableDebugLog(mirror);
    }


    @Override
    public boolean setAutoExposure(boolean enabled) {
        if (mStreamer == null) {
            return false;
        }
        // Returns toggleTorch's result, or false after release.
        return mStreamer.toggleTorch(enabled);
    }

    @Override
    public void setPreviewMirror(boolean isMuted) {
        if (mStreamer == null) {
            return;
        }
        // Sets the audio mute directly without updating muteAudio, so startStreaming after onPause
        // restores the setCaptureSource choice instead of this one.
        mStreamer.setMuteAudio(isMuted);
    }

    @Override
    public void setCaptureSource(StreamConfig cap) {
        if (mStreamer == null) return;
        // Initial, minimum and maximum video bitrates are passed together.
        mStreamer.setVideoBitrate(cap.getVideoBitrate(), cap.getMinVideoBitrate(), cap.getMaxVideoBitrate());
        // A zero or negative audio bitrate means mute, and then no audio bitrate is set; for
        // example 0 mutes, while 64 sets bitrate 64 and unmutes.
        muteAudio = cap.getAudioBitrate() <= 0;
        if (cap.getAudioBitrate() <= 0) {
            mStreamer.setMuteAudio(true);
        } else {
            mStreamer.setAudioBitrate(cap.getAudioBitrate());
            mStreamer.setMuteAudio(false);
        }
        // Explicit pixel sizes apply only when both are positive and then set both preview and
        // target; 1280 by 720 sets both to 1280x720, while a width of 0 falls back to the two
        // resolution codes.
        if (cap.getPreviewWidth() > 0 && cap.getPreviewHeight() > 0) {
            mStreamer.setPreviewResolution(cap.getPreviewWidth(), cap.getPreviewHeight());
            mStreamer.setTargetResolution(cap.getPreviewWidth(), cap.getPreviewHeight());
        } else {
            mStreamer.setPreviewResolution(cap.getPreviewResolution());
            mStreamer.setTargetResolution(cap.getTargetResolution());
        }
        // Frame interval, frame rates and encode method are applied unchanged, and the stream stat
        // module is always enabled.
        mStreamer.setIFrameInterval(cap.getIFrameInterval());
        mStreamer.setTargetFps(cap.getTargetFps());
        mStreamer.setPreviewFps(cap.getPreviewFps());
        mStreamer.setEncodeMethod(cap.getEncodeMethod());
        mStreamer.setEnableStreamStatModule(true);
    }

    public void setBeautyFilterType(int newType) {
        // Ignores zero and negatives, so the beauty id stays positive and distinct from the 0 that
        // setMute(false) and the filter error handler install.
        if (newType <= 0) return;
        mBeautyFilterType = newType;
    }

    @Override
    public String getVersion() {
        // Prefixes the streamer version; throws after release.
        return "KsyStreamer#" + mStreamer.getVersion();
    }

    @Override
    public int getFilterId(String message) {
        // Returns the code mapped to message, for example 1000 for the init-done name, and 0 for
        // any unknown name; a null message throws from TreeMap.get.
        Integer integer = statusCodes.get(message);
        if (integer != null || statusCodes.containsKey(message))
            return integer;
        return 0;
    }
}
