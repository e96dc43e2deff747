/*
 * Wraps one KSYStreamer in a process-wide singleton that live code shares for camera preview,
 * encoder settings, beauty filters, torch and RTMP publishing. The constructor builds the streamer
 * and attaches the error, info, log and filter-error listeners, which call back into this object's
 * listener field. beautyLevel stays 0 until applyConfig runs with a config, so setBeautyEnabled
 * and chooseBeautyLevel depend on applyConfig having run first. Camera facing, torch state and
 * beauty level are tracked in fields here rather than read back from the streamer.
 */
package app.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.ksyun.media.streamer.capture.camera.CameraTouchHelper;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.logstats.StatsLogReport;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.utils.AppLogger;

import app.live.CameraResolution;
import app.live.LivePrefs;
import app.live.PublishConfig;
import app.live.controller.LivePublishManager;

public class StreamManager {

    /**
     * Created once in init and never replaced; the listener classes in this package reach it
     * directly.
     */
    KSYStreamer streamer;
    /**
     * May be null; ErrorListener, InfoListener and switchCamera check for that before using it.
     */
    LivePublishManager listener;
    static String TAG = "KSYStream";
    /**
     * Starts false, so isBackCamera reports true until the first switchCamera; it is flipped
     * locally, not read from the camera.
     */
    private boolean frontCamera;
    private View previewView;
    private Context context;
    private PublishConfig config;
    /**
     * Set by resume and cleared by pause; isResumed reports it.
     */
    private boolean resumed = true;
    private boolean torchOn = false;
    /**
     * 0 until applyConfig sets it to beautyOption, or to 18 when beautyOption is not positive.
     */
    private int beautyLevel;

    /**
     * Passed with the runtime permission request; the grant result comes back to the Activity
     * under this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 1010;
    private static StreamManager instance;

    private StreamManager() {
        this.context = QianFanContext.getInstance();
        init();
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from building two streamers.
     */
    public static StreamManager getInstance() {
        if (instance == null) {
            synchronized (StreamManager.class) {
                if (instance == null) {
                    instance = new StreamManager();
                }
            }
        }
        return instance;

    }

    public static KSYStreamer getStreamer() {
        return getInstance().streamer;
    }

    public void setListener(LivePublishManager listener) {
        this.listener = listener;
    }

    /**
     * Runs from the constructor; the three listener fields are already set because instance field
     * initializers run before the constructor body.
     */
    private void init() {
        streamer = new KSYStreamer(context);
        streamer.getImgTexFilterMgt().setOnErrorListener(new FilterErrorListener(this));
        streamer.setOnLogEventListener(logEventListener);
        streamer.setOnInfoListener(infoListener);
        streamer.setOnErrorListener(errorListener);
    }

    /**
     * Does nothing while streamer is null; after a switch to the front camera setMuted receives
     * true, and after a switch back it receives false.
     */
    public void switchCamera() {
        if (streamer != null) {
            streamer.switchCamera();
            this.frontCamera = !frontCamera;
            if (listener != null) {
                listener.setMuted(this.frontCamera);
            }
        }
    }

    public boolean isBackCamera() {
        return !frontCamera;
    }

    /**
     * A null config reuses the last stored one; if none was ever stored, nothing is applied.
     */
    public void applyConfig(PublishConfig config) {
        if (streamer != null) {
            if (config != null)
                this.config = config;
            if (this.config != null) {
                int vBitRate;
                // videoBitrate is multiplied by 1000; the streamer gets three quarters as initial,
                // the full value as maximum and a quarter as minimum, e.g. 800 gives 600000,
                // 800000 and 200000. Zero or negative leaves the bitrate untouched.
                vBitRate = this.config.videoBitrate * 1000;
                if (vBitRate > 0) {
                    streamer.setVideoBitrate(vBitRate * 3 / 4, vBitRate, vBitRate / 4);
                }
                streamer.setAudioBitrate(48000);
                int resolution;
                // Empty or null pushSize falls back to resolution type 0; preview and target
                // always get the same type.
                if (TextUtils.isEmpty(this.config.pushSize)) {
                    resolution = 0;
                } else {
                    resolution = CameraResolution.parseResolutionType(this.config.pushSize);
                }
                streamer.setPreviewResolution(resolution);
                streamer.setTargetResolution(resolution);
                // A zero key-frame interval falls back to 3, and a zero fps to 15 for both target
                // and preview.
                streamer.setIFrameInterval(this.config.iframeInterval == 0 ? 3 : this.config.iframeInterval);
                streamer.setTargetFps(this.config.fps == 0 ? 15 : this.config.fps);
                streamer.setPreviewFps(this.config.fps == 0 ? 15 : this.config.fps);
                // encodeType 1 selects method 2; anything else selects 1 before KitKat and 3 from
                // KitKat on. The hardware choice is saved to preferences as 1 or 0.
                boolean hwEncode = this.config.encodeType == 1;
                int encodeMethod = hwEncode ? 2 :
                        ((Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) ? 1 : 3);
                streamer.setEncodeMethod(encodeMethod);
                LivePrefs.setEncodeType(hwEncode ? 1 : 0);
                streamer.setEnableStreamStatModule(true);

                // Rotation is taken from flashOn (90 when true, else 0) and debug logging from
                // frontCamera.
                streamer.setRotateDegrees(this.config.flashOn ? 90 : 0);
                streamer.enableDebugLog(this.config.frontCamera);
                // Must be set before chooseBeautyLevel runs, because that call may return it.
                beautyLevel = this.config.beautyOption > 0 ? this.config.beautyOption : 18;
                streamer.setBeautyFilter(chooseBeautyLevel(this.config));
            }
        }
    }

    /**
     * Returns beautyLevel only when the saved choice is non-zero, the device runs KitKat or newer,
     * and the saved choice is 1 or config.beauty is 1; otherwise returns 19. A passing negative
     * choice is stored back as 1, e.g. saved -1 with config.beauty 1 saves 1 and returns
     * beautyLevel.
     */
    private int chooseBeautyLevel(PublishConfig config) {
        int lastChoose = LivePrefs.getBeautyChoose();
        if (0 != lastChoose && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (1 == lastChoose || (null != config && 1 == config.beauty))) {
            if (lastChoose < 0) LivePrefs.setBeautyChoose(1);
            return beautyLevel;
        } else
            return 19;
    }

    /**
     * Flips the streamer torch according to the local torchOn flag, which starts false and is not
     * synced with the camera.
     */
    public void toggleTorch() {
        if (torchOn) {
            streamer.toggleTorch(false);
            torchOn = false;
        } else {
            streamer.toggleTorch(true);
            torchOn = true;
        }

    }

    /**
     * Enabling uses filter 19 when the video encode method is 1 and beautyLevel otherwise;
     * disabling sets filter 0. Each branch also switches image-buffer beauty to match.
     */
    public void setBeautyEnabled(boolean enabled) {
        if (streamer != null) {
            if (enabled) {
                if (streamer.getVideoEncodeMethod() == 1) {
                    streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), 19);
                    streamer.setEnableImgBufBeauty(true);
                } else {
                    streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), beautyLevel);
                    streamer.setEnableImgBufBeauty(true);
                }
            } else {
                streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), 0);
                streamer.setEnableImgBufBeauty(false);
            }
        }
    }


    /**
     * view must be non-null. A TextureView or SurfaceView becomes the display preview; other views
     * get none but still receive the touch listener, which passes taps and pinches to a helper
     * bound to the camera capture with zoom and touch focus on.
     */
    public void setPreviewView(View view) {
        this.previewView = view;
        if (view instanceof TextureView)
            streamer.setDisplayPreview((TextureView) view);
        else if (view instanceof SurfaceView)
            streamer.setDisplayPreview((GLSurfaceView) view);
        CameraTouchHelper cameraTouchHelper = new CameraTouchHelper();
        cameraTouchHelper.setCameraCapture(streamer.getCameraCapture());
        view.setOnTouchListener(new TouchListener(this, cameraTouchHelper));
        cameraTouchHelper.setEnableZoom(true);
        cameraTouchHelper.setEnableTouchFocus(true);
    }

    public View getPreviewView() {
        return previewView;
    }

    public float getCurrentBitrate() {
        return streamer.getCurrentBitrate();
    }

    /**
     * Builds a multi-line debug summary of connection, upload and encoder counters read from the
     * streamer.
     */
    public String getStatsInfo() {
        return String.format("RtmpHostIP()=%s DroppedFrameCount()=%d " +
                        "\n ConnectTime()=%d DnsParseTime()=%d " +
                        "\n UploadedKB()=%d EncodedFrames()=%d " +
                        "\nCurrentBitrate=%f Version()=%s",
                streamer.getRtmpHostIP(),
                streamer.getDroppedFrameCount(),
                streamer.getConnectTime(),
                streamer.getDnsParseTime(),
                streamer.getUploadedKBytes(),
                streamer.getEncodedFrames(),
                streamer.getCurrentBitrate(),
                streamer.getVersion()
        );
    }

    /**
     * The URL is set first so startStream publishes to it; the streamer's start result is
     * returned.
     */
    public boolean startPublish(String url) {
        streamer.updateUrl(url);
        return streamer.startStream();
    }

    /**
     * Preview starts only if camera and audio permissions are already granted; after a later grant
     * it starts on the next resume.
     */
    public void resume() {
        resumed = true;
        streamer.onResume();
        startPreviewIfPermitted();
    }


    /**
     * Also stops the camera preview, which resume restarts.
     */
    public void pause() {
        resumed = false;
        streamer.onPause();
        streamer.stopCameraPreview();
    }

    public void stopPublish() {
        streamer.stopStream();
    }

    public boolean isResumed() {
        return resumed;
    }


    private StatsLogReport.OnLogEventListener logEventListener = new LogEventListener(this);

    private KSYStreamer.OnInfoListener infoListener = new InfoListener(this);

    private KSYStreamer.OnErrorListener errorListener = new ErrorListener(this);

    /**
     * Below Android M a missing permission is only logged. From M on, camera, audio and
     * external-storage read are requested together, but only when context is an Activity;
     * otherwise nothing happens.
     */
    private void startPreviewIfPermitted() {
        int cameraPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        int audioPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        if (cameraPermission == PackageManager.PERMISSION_GRANTED &&
                audioPermission == PackageManager.PERMISSION_GRANTED) {
            this.streamer.startCameraPreview();
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                AppLogger.e(TAG, "No CAMERA or AudioRecord permission, please check");
            } else {
                String[] permissions = {Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE};
                if (context instanceof Activity) {
                    ActivityCompat.requestPermissions(
                            (Activity) context,
                            permissions,
                            PERMISSION_REQUEST_CODE);
                }
            }
        }
    }

}
