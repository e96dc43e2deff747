// Stand-in for the app maker's own RTMP streamer engine (camera capture, encoder and RTMP sender; no registry serves it and an engine is not rebuilt): it keeps the settings the app gives it, runs the extra filter on its filter chain and reports its state to the listener; no camera is opened and nothing is encoded or sent, so the upload and fps figures stay at 0.
package rtmp;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.TextureView;

import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.gles.GLRender;

import org.evvitec.anyrtc.core.RTMPHosterListener;

public class QianfanRtmpStreamer {

    /** Info: the streamer is ready and pushing. */
    public static final int INFO_STREAM_STARTED = 1;
    public static final int INFO_CAMERA_INIT_DONE = 1000;
    public static final int INFO_CAMERA_FACING_CHANGED = 1002;
    /** Error: the address to push to is missing. */
    public static final int ERROR_INVALID_URL = -1003;

    private static final String VERSION = "1.0.0-standin";

    private final RTMPHosterListener listener;
    private final GLRender glRender = new GLRender();
    private final ImgTexFilterMgt filterMgt = new ImgTexFilterMgt();
    private final SrcPin<ImgTexFrame> videoSource = new SrcPin<>();

    private String url;
    private boolean streaming;
    private boolean previewing;
    private boolean softwareEncode = true;
    private boolean frontCamera = true;
    private boolean frontCameraMirror;
    private boolean torchOn;
    private int streamMode;
    private int rotateDegrees;
    private int volume;
    private int videoBitrate;
    private int audioBitrate;
    private int audioChannels;
    private int previewWidth;
    private int previewHeight;
    private int targetWidth;
    private int targetHeight;
    private int previewResolution;
    private int targetResolution;
    private float targetFps = 15f;
    private float previewFps = 15f;

    public QianfanRtmpStreamer(Context context, RTMPHosterListener listener) {
        this.listener = listener;
    }

    public static String getVersion() {
        return VERSION;
    }

    public void setSoftwareEncode(boolean software) {
        softwareEncode = software;
    }

    public boolean isSoftwareEncode() {
        return softwareEncode;
    }

    /** Turns the engine's audio, video and bitrate-adaptation features on or off. */
    public void enableFeatures(boolean audio, boolean video, boolean adaptive) {
    }

    public void setStreamMode(int mode) {
        streamMode = mode;
    }

    public void setDisplayPreview(TextureView view) {
    }

    public void setDisplayPreview(GLSurfaceView view) {
    }

    public void startCameraPreview() {
        if (!previewing) {
            previewing = true;
            info(INFO_CAMERA_INIT_DONE, 0, 0);
        }
    }

    /** Starts pushing to url; a missing url is refused with an error. */
    public void startStream(String url) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onError(ERROR_INVALID_URL, 0, 0);
            }
            return;
        }
        this.url = url;
        if (!streaming) {
            streaming = true;
            info(INFO_STREAM_STARTED, 0, 0);
        }
    }

    public void stopStream() {
        streaming = false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void setCameraFacing(int facing) {
        frontCamera = facing == 1;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
        torchOn = false;
        info(INFO_CAMERA_FACING_CHANGED, frontCamera ? 1 : 0, 0);
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void setFrontCameraMirror(boolean mirror) {
        frontCameraMirror = mirror;
    }

    public boolean isFrontCameraMirrorEnabled() {
        return frontCameraMirror;
    }

    public void setRotateDegrees(int degrees) {
        rotateDegrees = degrees;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /** Only a back camera has a torch. */
    public boolean isTorchSupported() {
        return previewing && !frontCamera;
    }

    public boolean toggleTorch(boolean on) {
        if (!isTorchSupported()) {
            return false;
        }
        torchOn = on;
        return true;
    }

    public void setVideoBitrate(int kbps) {
        videoBitrate = kbps;
    }

    public void setAudioBitrate(int bitrate, int channels) {
        audioBitrate = bitrate;
        audioChannels = channels;
    }

    public void setPreviewResolution(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void setPreviewResolution(int resolution) {
        previewResolution = resolution;
    }

    public void setTargetResolution(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    public void setTargetResolution(int resolution) {
        targetResolution = resolution;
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

    public float getCurrentUploadKBitrate() {
        return 0f;
    }

    public float getCurrentPreviewFps() {
        return 0f;
    }

    public GLRender getGLRender() {
        return glRender;
    }

    /** Where the camera's frames leave the engine for the filter chain. */
    public SrcPin<ImgTexFrame> getVideoSource() {
        return videoSource;
    }

    public ImgTexFilterMgt getFilterMgt() {
        return filterMgt;
    }

    public void release() {
        stopStream();
        previewing = false;
        torchOn = false;
        glRender.release();
    }

    private void info(int what, int arg1, int arg2) {
        if (listener != null) {
            listener.onInfo(what, arg1, arg2);
        }
    }
}
