/*
 * Implements the Streamer interface on the in-house QianfanRtmpStreamer, forwarding most calls,
 * while guarded methods become no-ops or return neutral results once release() has cleared the
 * streamer. The constructor applies Settings' default StreamConfig at once and then switches to
 * software encoding. A later setupStream() replaces bitrate, resolution and frame-rate settings,
 * and encoding stays software until setEncodeMethod(2). Streaming events reach the caller through
 * hosterListener, which logs readiness and errors via LogHelper, drops or rewrites certain error
 * codes, then forwards to the current StreamListener. getEventCode() maps shared event names to
 * this streamer's codes.
 */
package com.sohu.qianfan.live.module.stream.kit;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.TextureView;

import com.sohu.qianfan.base.QianFanContext;

import app.widget.LogHelper;
import filter.ExtraFilterCallback;
import qffilter.QianfanCallbackFilter;
import app.camera2.StreamConfig;
import app.log.qf.Logger;
import rtmp.QianfanRtmpStreamer;
import config.Settings;

import java.util.Map;
import java.util.TreeMap;

import org.evvitec.anyrtc.core.RTMPHosterListener;
import org.evvitec.anyrtc.core.RTMPUtils;

/**
 * 自研推流实现
 */
public class QianfanStream implements Streamer {
    private static final String TAG = "QianfanStream";
    private QianfanRtmpStreamer streamer = null;
    private Context context;
    /**
     * Always true here, so every method that checks it logs its own name at debug level.
     */
    private boolean debugLog = true; // 是否开启日志
    private boolean cameraToggled = true; // 前置摄像头标识
    private StreamListener streamListener;

    public QianfanStream(Context context) {
        if (debugLog) Logger.debug(TAG, "QianfanStream");
        this.context = context;
        // hosterListener is a field initialised before this body runs, so the streamer receives a
        // non-null listener.
        streamer = new QianfanRtmpStreamer(context, hosterListener);

        // Applied here so the streamer has bitrate, resolution and fps even if the caller never
        // calls setupStream().
        setupStream(Settings.getDefaultConfig()); // 设置为默认流配置

        streamer.setSoftwareEncode(true);
        streamer.enableFeatures(true, true, true);
        streamer.setStreamMode(1);
    }

    /**
     * 获取流名称
     *
     * @return
     */
    @Override
    public String getName() {
        return "QfStreamer#" + QianfanRtmpStreamer.getVersion();
    }

    @Override
    public Object getStreamer() {
        if (debugLog) Logger.debug(TAG, "getStreamer");
        return streamer;
    }

    @Override
    public void setDisplayPreview(TextureView textureView) {
        if (debugLog) Logger.debug(TAG, "setDisplayPreview");
        if (streamer == null) return;
        streamer.setDisplayPreview(textureView);
    }

    @Override
    public void setDisplayPreview(GLSurfaceView surfaceView) {
        if (debugLog) Logger.debug(TAG, "setDisplayPreview");
        if (streamer == null) return;
        streamer.setDisplayPreview(surfaceView);
    }

    @Override
    public boolean startStream(String rtmpUrl) {
        if (debugLog) Logger.debug(TAG, "startStream");
        if (streamer == null) return false;
        // Unlike KsyStreamer, an empty URL is rejected with false instead of reusing an earlier
        // one; a non-empty URL returns true at once, so true only means the request was handed to
        // the streamer.
        if (TextUtils.isEmpty(rtmpUrl)) return false;
        streamer.startStream(rtmpUrl);
        return true;
    }

    @Override
    public void stopStream() {
        if (debugLog) Logger.debug(TAG, "stopStream");
        if (streamer == null) return;
        streamer.stopStream();
    }

    @Override
    public void onResume() {
        if (debugLog) Logger.debug(TAG, "onResume");
        // Pause and resume go straight to the streamer, without the camera-preview or mute
        // handling KsyStreamer adds.
        streamer.onResume();
    }

    @Override
    public void onPause() {
        if (debugLog) Logger.debug(TAG, "onPause");
        streamer.onPause();
    }

    @Override
    public void stopCameraPreview() {
        if (debugLog) Logger.debug(TAG, "stopCameraPreview");
        if (streamer == null) return;
    }

    @Override
    public void startCameraPreview() {
        if (debugLog) Logger.debug(TAG, "startCameraPreview");
        if (streamer == null) return;
        streamer.startCameraPreview();
    }

    @Override
    public void setCameraFacing(boolean faceFront) {
        if (debugLog) Logger.debug(TAG, "setCameraFacing");
        if (streamer == null) return;
        // 设置摄像头朝向，0后置，1前置
        streamer.setCameraFacing(faceFront ? 1 : 0);
    }

    @Override
    public void switchCamera() {
        if (debugLog) Logger.debug(TAG, "switchCamera");
        if (streamer == null) return;
        streamer.switchCamera();
        cameraToggled = !cameraToggled;
    }

    @Override
    public void setRotateDegrees(int degrees) {
        if (debugLog) Logger.debug(TAG, "setRotateDegrees");
        if (streamer == null) return;
        streamer.setRotateDegrees(degrees); // 设置旋转角度
    }

    @Override
    public void setVoiceVolume(float volume) {
        // Scales the float volume by 300 and truncates: 1.0 gives 300, 0.5 gives 150, 0.333 gives
        // 99.
        streamer.setVolume((int) (volume * 300));
    }

    @Override
    public void enableDebugLog(boolean enable) {
    }

    @Override
    public void release() {
        if (debugLog) Logger.debug(TAG, "release");
        if (streamer == null) return;
        // The listener is cleared before the streamer is released, so callbacks raised during
        // release are not forwarded; the null check makes a second release() a no-op.
        streamListener = null;
        streamer.release();
        streamer = null;
    }

    @Override
    public boolean isTorchSupported() {
        if (streamer == null)
            return false;
        return streamer.isTorchSupported();
    }

    @Override
    public boolean toggleTorch(boolean enable) {
        if (streamer == null) return false;
        // Returns true whenever a streamer exists, without reporting whether the torch changed.
        streamer.toggleTorch(enable);
        return true;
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
    public void setupStream(StreamConfig info) {
        if (debugLog) Logger.debug(TAG, "setupStream");
        // Integer division, e.g. 800000 becomes 800 and 999 becomes 0; unlike KsyStreamer, no
        // maximum or minimum bitrate is passed.
        streamer.setVideoBitrate(info.getVideoBitrate() / 1000); // 单位为 kbps
        streamer.setAudioBitrate(info.getAudioBitrate(), 2);

        // Explicit sizes are used only when both are positive, and then preview and pushed stream
        // share them; otherwise the config's preset resolutions are applied.
        if (info.getPreviewWidth() > 0 && info.getPreviewHeight() > 0) { //如果设置预览/推流分辨率
            streamer.setPreviewResolution(info.getPreviewWidth(), info.getPreviewHeight()); //  <- 预览
            streamer.setTargetResolution(info.getPreviewWidth(), info.getPreviewHeight()); //  <- 推流
        } else {
            streamer.setPreviewResolution(info.getPreviewResolution()); //  <- 预览
            streamer.setTargetResolution(info.getTargetResolution()); //  <- 推流
        }

        streamer.setTargetFps(info.getTargetFps());
        streamer.setPreviewFps((float) info.getPreviewFps());
    }

    @Override
    public void enableBeauty(boolean enable) {
    }

    @Override
    public boolean isAutoRestartEnabled() {
        return false;
    }

    @Override
    public void setExtraFilterCallback(ExtraFilterCallback callback) {
        if (streamer == null) return;
        // Built on the streamer's GL renderer and video source and given the target size current
        // at this moment, so call this after setupStream() for the sizes to match.
        QianfanCallbackFilter filter = new QianfanCallbackFilter(context, streamer.getGLRender(), streamer.getVideoSource(), callback);
        streamer.getFilterMgt().setExtraFilter(filter);
        filter.setTargetSize(streamer.getTargetWidth(), streamer.getTargetHeight());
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
    public void setEncodeMethod(int method) {
        if (streamer == null) return;
        boolean software = true;
        // Only 2 selects hardware encoding; 1, 3 and any other value keep software encoding.
        switch (method) {
            case 2:
                software = false;
                break;
            default:
                break;
        }
        streamer.setSoftwareEncode(software);
    }

    @Override
    public int getEncodeMethod() {
        if (streamer == null) return 1;
        // Reports only 1 (software) or 2 (hardware), so a 3 passed to setEncodeMethod() reads back
        // as 1; 1 is also returned after release().
        if (streamer.isSoftwareEncode()) return 1;
        return 2;
    }

    @Override
    public boolean isFrontCameraMirrorEnabled() {
        if (streamer == null) return false;
        return streamer.isFrontCameraMirrorEnabled();
    }

    /***
     * 推流回调
     */
    private RTMPHosterListener hosterListener = new RTMPHosterListener() {
        @Override
        public void onInfo(int what, int arg1, int arg2) {
            // what == 1 only adds a readiness log line; every info event, that one included, is
            // forwarded.
            if (what == 1) {
                LogHelper.log("自研推流器准备完毕，开始推流");
            }
            if (streamListener != null) streamListener.onInfo(what, arg1, arg2);

        }

        @Override
        public void onError(int what, int arg1, int arg2) {
            // 屏蔽该错误
            if (what == 4098 && arg1 == -2007) {
                // This exact pair is neither logged nor forwarded; 4098 with any other arg1 passes
                // through.
                return;
            }
            // what 4099 with no connectivity is rewritten to 8201, so the caller gets a different
            // code offline than online.
            int handleWhat = what;
            // 自研SDK 推流异常时，没有网络进行特殊处理，
            if (what == 4099 && !RTMPUtils.isOnline(QianFanContext.getApplication())) {
                handleWhat = 8201;
            }
            // The trailing tag is 501 for codes of 8192 and up and 500 otherwise: 4099 offline
            // becomes 8201 and logs #501#, while 4099 online logs #500#. The listener receives the
            // rewritten code.
            LogHelper.log(String.format("自研推流器异常 what=%d, msg1=%d, msg2=%d #%d#", handleWhat, arg1, arg2,
                    handleWhat >= 8192 ? 501 : 500));
            if (streamListener != null) streamListener.onError(handleWhat, arg1, arg2);
        }
    };

    @Override
    public String getStreamInfo() {
        return null;
    }

    /**
     * Same names as KsyStreamer's table, but the connection-break name maps to the raw 4099;
     * because onError() turns 4099 into 8201 when offline, a forwarded offline error does not
     * equal this value.
     */
    private Map<String, Integer> errorCodes = new TreeMap<String, Integer>() {{
        put("KSY_STREAMER_ERROR_CONNECT_BREAKED", 4099);
        put("KSY_STREAMER_CAMERA_FACEING_CHANGED", 1002); // api 回调切换前置
        put("KSY_STREAMER_CAMERA_INIT_DONE", 1000); // 初始化成功
    }};

    /**
     * 按名称查询事件码
     */
    @Override
    public int getEventCode(String what) {
        // Names not in the table return 0, while "KSY_STREAMER_CAMERA_FACEING_CHANGED" returns
        // 1002.
        Integer errorCode = errorCodes.get(what);
        if (errorCode == null && !errorCodes.containsKey(what)) return 0;
        return errorCode;
    }
}
