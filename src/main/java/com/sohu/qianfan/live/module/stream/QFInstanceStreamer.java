/*
 * Keeps one shared camera streamer and an optional beauty engine, turns a PublishConfig into
 * stream settings, and passes streamer and beauty events on to a PublishLayoutManager. getInstance
 * builds the singleton, whose constructor runs init to create the streamer and register
 * streamerListener. applyConfig then builds a StreamConfig, sets the capture source and beauty
 * filter type, and calls startPreview, which may create the beauty engine and set its mirror. When
 * the streamer reports camera init done, attachPreview hands that engine to the streamer. release
 * tears everything down and clears INSTANCE, so the next getInstance starts fresh.
 */
package com.sohu.qianfan.live.module.stream;

import app.beauty.BeautyEngine;
import app.beauty.KsyBeautyEngine;
import app.camera.CameraConfig;
import app.camera.LiveConfig;
import app.camera.PublishConfig;
import app.camera2.CameraController;
import app.camera2.KsyStreamerEngine;
import app.camera2.StreamConfig;
import app.live.control.PublishLayoutManager;
import app.live2.OrientationManager;
import app.log.qf.Logger;
import app.publish.PictureSizeTuner;
import app.widget.LogHelper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.base.preference.BestPublishConfig;
import com.sohu.qianfan.base.preference.OtherSwitch;
import com.sohu.qianfan.preference.QFPreference;
import com.tby.fixcrash.FixAndroidPCrash;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class QFInstanceStreamer {

    public static final String TAG = "KSYStream";

    public final static int PLAN_NONE = 0;
    public final static int PLAN_ONE = 1;
    public final static int PLAN_THREE = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface FilterPlans {
    }

    public CameraController streamer;
    /**
     * Volatile so the double-checked locking in getInstance never sees a partly built instance;
     * release sets it back to null.
     */
    public static volatile QFInstanceStreamer INSTANCE;
    public PublishConfig config;

    public boolean frontCamera;

    public PublishLayoutManager listener;

    public BeautyEngine preview;

    public Context context;

    /**
     * Starts true, is cleared by pause, and is set again by resume and release.
     */
    public boolean resumed = true;

    /**
     * 获取Streamer,如果符合新创建条件则会创建一个新的
     */
    public static QFInstanceStreamer getInstance() {
        if (INSTANCE == null) {
            synchronized (QFInstanceStreamer.class) {
                if (INSTANCE == null) {
                    INSTANCE = new QFInstanceStreamer();
                }
            }
        }
        // getOrCreateStreamer rebuilds a missing streamer in place; only if that still yields null
        // is the whole instance replaced.
        if (INSTANCE.getOrCreateStreamer() == null) {
            INSTANCE = new QFInstanceStreamer();
        }
        return INSTANCE;
    }

    public QFInstanceStreamer() {
        // The application context is held rather than any caller context, so the singleton can
        // outlive screens.
        this.context = BaseApplication.getAppContext();
        init();
    }

    /**
     * 设置水印贴纸路径
     */
    @Deprecated
    public void setWatermarkPath(@Nullable String stickerPath) {
        // Nothing is stored when no beauty engine exists yet, so a path set before createPreview
        // is not kept for later.
        if (preview == null) {
            return;
        }
        preview.setStickerPath(stickerPath);
        if (streamer == null) {
            return;
        }
        if (preview != null) {
            preview.setStickerPath(stickerPath);
        }
    }

    /**
     * The FaceUnity prop bundle shown on the face (null or empty for none) and the gesture prop
     * bundle picked in the gesture panel. Both go to the beauty engine's single sticker slot; a
     * gesture prop, while one is set, is shown over the regular prop.
     */
    public String fuPropPath;
    public String gesturePropPath;

    public void setFuProp(@Nullable String path) {
        fuPropPath = path;
        applyPropSticker();
    }

    public void setGestureProp(@Nullable String path) {
        gesturePropPath = path;
        applyPropSticker();
    }

    public final void applyPropSticker() {
        if (preview == null) {
            return;
        }
        // A non-empty gesture prop wins; otherwise the regular prop is used, which may be null or
        // empty for no sticker. For example, gesture "" and fu "a" gives "a".
        preview.setStickerPath(!TextUtils.isEmpty(gesturePropPath) ? gesturePropPath : fuPropPath);
    }

    /**
     * 设置水印Url
     */
    @Deprecated
    public void setWatermarkUrl(@Nullable String watermarkUrl) {
        if (streamer == null) {
            return;
        }
        if (preview != null) {
            preview.setResourcePath(watermarkUrl);
        }
    }


    /**
     * 应用推流配置
     *
     * @param config         推流配置，可以空
     * @param isOrLandscape  是否横屏
     */
    public void applyConfig(PublishConfig config, boolean isOrLandscape) {
        // Without a streamer the passed config is not even stored.
        if (streamer == null) {
            return;
        }
        // A null argument reuses the last stored config, which is how a re-apply keeps the
        // previous settings.
        if (config != null) {
            this.config = config;
        }
        if (this.config == null) {
            return;
        }
        /*码率配置*/
        StreamConfig.Builder builder = StreamConfig.builder();
        // An explicit range is used only when min > 0 and min <= init <= max, all in kbps. For
        // example, 500/800/1200 gives 800000, 500000 and 1200000 bps.
        if (this.config.minPbs > 0 && this.config.initPbs >= this.config.minPbs && this.config.maxPbs >= this.config.initPbs) {
            builder.setVideoBitrate(this.config.initPbs * 1000);
            builder.setMinVideoBitrate(this.config.minPbs * 1000);
            builder.setMaxVideoBitrate(this.config.maxPbs * 1000);
        } else {
            // Fallback range from vkPbs alone: 1000 kbps gives a 1000000 max, a 750000 start and a
            // 250000 min. When vkPbs is 0 or less, no video bitrate is set.
            int maxBitrate = this.config.vkPbs * 1000;
            if (maxBitrate > 0) {
                builder.setVideoBitrate(maxBitrate * 3 / 4);
                builder.setMinVideoBitrate(maxBitrate / 4);
                builder.setMaxVideoBitrate(maxBitrate);
            }
        }
        builder.setAudioBitrate(this.config.vVkPbs * 1000);
        /*分辨率配置*/
        int localHighestQuality = QFPreference.get(BestPublishConfig.class).getPictureSize();/*手机支持最优分辨率*/
        int highestQuality;
        // An empty pushSize means quality 0.
        if (TextUtils.isEmpty(this.config.pushSize)) {
            highestQuality = 0;
        } else {
            highestQuality = CameraConfig.parseQuality(this.config.pushSize);
        }
        int quality;
        // The server quality is capped at the local best. Server 3 with local 2 gives 2, and
        // server 1 with local 2 stays 1. An out-of-range local value leaves the server value as
        // is.
        if (localHighestQuality < 0 || localHighestQuality > 4
                || highestQuality <= localHighestQuality) {
            quality = highestQuality;
        } else {
            quality = localHighestQuality;
            LogHelper.log("选取本地最优分辨率," + localHighestQuality);
        }
        PictureSizeTuner.getInstance().setBaseline(this.config.fps, quality);
        /*配置编码器参数*/
        boolean setQuality = false;
        // For this value, pushSize is read as two numbers joined by "x". "720x1280" in portrait
        // gives a width of 720 and a height of 1280; in landscape it gives 1280x720.
        if (quality == -100) {
            String[] split = this.config.pushSize.split("x");
            if (split.length == 2) {
                try {
                    int width = Integer.parseInt(split[1]);
                    int height = Integer.parseInt(split[0]);
                    int bw, bh;
                    if (isOrLandscape) {
                        bw = Math.max(width, height);
                        bh = Math.min(width, height);
                    } else {
                        bh = Math.max(width, height);
                        bw = Math.min(width, height);
                    }
                    /*预览宽*/
                    builder.setPreviewWidth(bw);
                    builder.setPreviewHeight(bh);
                    /*编码宽*/
                    builder.setBitrateMode(bw);
                    builder.setAudioChannels(bh);

                    setQuality = true;
                } catch (Exception e) {
                    // A malformed number, or a pushSize without exactly two parts, falls back to
                    // quality 0 and the resolution setters below.
                    quality = 0;
                }
            } else {
                quality = 0;
            }
        }
        // Preview and target resolution use the quality level only when explicit dimensions were
        // not applied.
        if (!setQuality) {
            builder.setPreviewResolution(quality);
            builder.setTargetResolution(quality);
        }
        // Zero values mean unset: the key-frame interval becomes 3 and the target fps 15. The
        // preview always runs at 15 fps.
        builder.setIFrameInterval(this.config.iFrame == 0 ? 3 : this.config.iFrame);
        builder.setTargetFps(this.config.fps == 0 ? 15 : this.config.fps);
        builder.setPreviewFps(15);


        int hardwareEncoder = 0;
        // Only hEncode == 1 selects hardware (method 2, type 1); any other value selects software
        // (method 3, type 0), and LiveConfig records the choice.
        if (this.config.hEncode == 1) {
            hardwareEncoder = 1;
        }

        if (hardwareEncoder == 1) {
            builder.setEncodeMethod(2);
        } else {
            builder.setEncodeMethod(3); //使用软编
        }

        LiveConfig.setEncodeType(hardwareEncoder == 1 ? 1 : 0);

        streamer.setCaptureSource(builder.build());
        // Landscape passes 90 and portrait passes 0.
        streamer.setFocusMode(isOrLandscape ? 90 : 0);
        /*设置镜像*/
        streamer.setMirror(this.config.pending);



        // Only the KsyStreamerEngine implementation takes a beauty filter type.
        if (streamer instanceof KsyStreamerEngine) {
            // 美颜类型，未配置时默认18
            int beautyType = this.config.beautyOption > 0 ? this.config.beautyOption : 18;
            // resolveBitrate may replace the type with 19 or keep it, depending on the stored
            // beauty choice and config.beauty.
            beautyType = resolveBitrate(this.config, beautyType);
            ((KsyStreamerEngine) streamer).setBeautyFilterType(beautyType);
        }
        /*创建并开启预览*/
        startPreview();
        /*设置预览镜像*/
        updateMirror();


        LogHelper.log("推流器信息，version:" + streamer.getVersion());
        LogHelper.log("配置推流配置，config=" + this.config.toString());
    }

    public boolean startStream(String url) {
        LogHelper.log("推流,url=" + url);
        // The stream URL goes through applyFilter, and its boolean result is returned to the
        // caller.
        return streamer.applyFilter(url);
    }

    public void stopStream() {
        LogHelper.log("停止推流");
        streamer.startPreview();
    }

    public boolean setMuted(boolean on) {
        if (streamer == null) {
            return false;
        }
        return streamer.setAutoExposure(on);
    }

    /**
     * 设置预览
     *
     * @param isPreviewing ： true 恢复  false 暂停
     */
    public void setPreviewing(boolean isPreviewing) {
        if (streamer == null) {
            return;
        }
        // this.config is read without a null check, so applyConfig must have stored a config
        // first. Beauty plans two and zero pause and resume through the beauty engine; other plans
        // go through streamer.setMute.
        if (this.config.isBeautyPlanTwo() || this.config.isBeautyPlanZero()) {
            if (preview == null) {
                return;
            }
            if (isPreviewing) {
                preview.resetDefaults();
            } else {
                preview.stop();
            }
        } else {
            streamer.setMute(isPreviewing);
        }
    }

    /**
     * Enables rendering and sets mirroring together from the same flag, so turning mirroring off
     * also turns rendering off.
     */
    public final void setPreviewMirror(boolean mirror) {
        if (preview != null) {
            preview.setRenderEnabled(mirror);
            if (mirror) {
                preview.setMirror(true);
            } else {
                preview.setMirror(false);
            }
        }

    }


    public final void updateMirror() {
        if (preview == null || streamer == null) {
            return;
        }

        /*是否保持本地镜像*/
        boolean localFront = frontCamera;
        // The local preview is mirrored exactly when the front camera is active.
        setPreviewMirror(localFront);
    }

    public final void attachPreview() {
        if (preview == null || streamer == null) {
            return;
        }
        updateMirror();
        // Mirror state is applied before the engine is handed to the streamer.
        streamer.setBeautyEngine(preview);
    }

    /**
     * streamer is used without a null check, so calling this twice, or after streamer is cleared,
     * throws. Clearing INSTANCE makes the next getInstance build a new streamer.
     */
    public void release() {
        resumed = true;
        streamer.setAutoExposure(false);
        /*停止采集数据*/
        streamer.release();
        if (preview != null) {
            preview.release();
            preview = null;
        }
        Logger.trace("xx", "mStreamer.release() after");
        streamer = null;
        INSTANCE = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            FixAndroidPCrash.release();
        }
    }


    /**
     * Volatile, set in startPreview and read in createPreview to choose the beauty engine.
     */
    public volatile int filterPlan = PLAN_THREE;

    public final void startPreview() {
        filterPlan = QFPreference.get(OtherSwitch.class).getFilterPlan();
        // The final plan depends only on the config: PLAN_THREE for beauty plan two, PLAN_ONE
        // otherwise.
        if (config.isBeautyPlanTwo()) {
            filterPlan = PLAN_THREE;
        } else {
            filterPlan = PLAN_ONE;
        }
        createPreview();
        setPreviewing(true);
    }


    public final void createPreview() {
        if (streamer == null) {
            return;
        }
        // An existing engine is kept, so a later plan change has no effect until the preview is
        // released.
        if (preview == null) {
            switch (filterPlan) {
                case PLAN_ONE:
                    // Only PLAN_ONE registers previewListener, so only that path forwards beauty
                    // events to the layout manager.
                    preview = new KsyBeautyEngine(streamer);
                    preview.setListener(previewListener);
                    break;
                case PLAN_THREE:
                    /*方案三不创建预览*/
                    break;
                default:
                    preview = new KsyBeautyEngine(streamer);
                    break;
            }
            if (preview == null) {
                return;
            }
            // Debug output is on for every beauty plan except plan one.
            preview.setDebugEnabled(!config.isBeautyPlanOne());
        }
    }

    public final void createStreamer() {
        // Prepares a Looper when the calling thread has none, before the engine is built.
        if (android.os.Looper.myLooper() == null) android.os.Looper.prepare();
        // This method alone does not set autofocus or the status listener; init does both, so a
        // streamer rebuilt through getOrCreateStreamer gets neither.
        streamer = new KsyStreamerEngine(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            FixAndroidPCrash.fixAndroidPCrash();
        }
        Logger.log(TAG, "version is " + streamer.getVersion());
    }

    /**
     * Despite its name, this returns a beauty filter type. Choice 0 forces 19 and choice 1 keeps
     * the given type. For any other choice, config.beauty must be 1 to keep the type, and a
     * negative choice is then saved as 1. For example, -1 with beauty 1 saves 1 and returns 18.
     */
    public final int resolveBitrate(PublishConfig config, int bitrate) {
        int beautyChoose = LiveConfig.getBeautyChoose();
        switch (beautyChoose) {
            case 0:
                return 19;
            case 1:
                return bitrate;
            default:
                if (config == null || 1 != config.beauty) {
                    return 19;
                }
                if (beautyChoose < 0) {
                    LiveConfig.setBeautyChoose(1);
                }
                return bitrate;
        }
    }

    public CameraController.StatusListener streamerListener = new CameraController.StatusListener() {

        @Override
        public void onError(int what, int arg1, int arg2) {
            if (listener != null) {
                listener.onStreamerError(what, arg1, arg2);
            }
        }

        @Override
        public void onInfo(int what, int arg1, int arg2) {
            if (listener != null) {
                listener.onStreamerInfo(what, arg1, arg2);
            }
            if (streamer == null) {
                return;
            }
            // Event codes are looked up by name. arg1 == 1 means the front camera, and the mirror
            // follows the new facing.
            if (what == streamer.getFilterId("KSY_STREAMER_CAMERA_FACEING_CHANGED")) {
                frontCamera = arg1 == 1;
                setPreviewMirror(frontCamera);
            }
            // The beauty engine is attached only once the camera reports it is ready.
            if (what == streamer.getFilterId("KSY_STREAMER_CAMERA_INIT_DONE")) {
                attachPreview();
            }
        }
    };

    /**
     * 获取推流对象，为空时创建
     */
    public CameraController getOrCreateStreamer() {
        // Lazily rebuilds the streamer after it has been cleared.
        if (streamer == null) {
            createStreamer();
        }
        return streamer;
    }

    public final void init() {
        frontCamera = LiveConfig.isFrontCameraOn();
        createStreamer();
        // Autofocus is set from the front-camera flag read just before.
        streamer.setAutoFocus(frontCamera);
        streamer.setStatusListener(streamerListener);
    }

    public boolean isConfigValid() {
        if (this.config == null) {
            return false;
        }
        return this.config.isBeautyPlanOne();
    }

    /**
     * A non-numeric id, or a literal "-1", is never in range.
     */
    public final boolean isInQfRange(String streamId) {
        int result = -1;
        try {
            result = Integer.parseInt(streamId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (result == -1) {
            return false;
        }
        int qfRange = QFPreference.get(OtherSwitch.class).getQfStreamerRange();
        // Range 0 accepts non-zero multiples of 3, such as "6" but not "0". Range 1 rejects 1, 5
        // and 9; range 2 rejects only 5; range 3 accepts everything. Any other setting rejects all
        // ids.
        switch (qfRange) {
            case 0:
                if (result == 0) {
                    return false;
                }
                return result % 3 == 0;
            case 1:
                switch (result) {
                    case 1:
                    case 5:
                    case 9:
                        return false;
                    default:
                        return true;
                }
            case 2:
                return result != 5;
            case 3:
                return true;
            default:
        }
        return false;
    }

    /**
     * 是否正在推流
     */
    public boolean isPushing() {
        if (streamer != null) {
            return streamer.isStreaming();
        }
        return false;
    }

    public void pause() {
        LogHelper.log("推流中断");
        resumed = false;
        Logger.trace("xx", "Streamer.onPause()");
        if (streamer != null) {
            // Capture stops before streaming stops; resume restarts them in the same order.
            streamer.onPause();/*取消采集*/
            streamer.stopStreaming();/*暂停推流*/
        }
    }


    public void resume() {
        LogHelper.log("推流中断恢复");
        resumed = true;
        Logger.trace("xx", "Streamer.onResume()");
        if (streamer != null) {
            streamer.onResume();/*恢复采集*/
            streamer.startStreaming();/*恢复推流*/
        }
    }

    public void resetConfig() {
        LogHelper.log("重置推流配置");
        // The network config is preferred, with built-in defaults when none is available, and is
        // applied in the current orientation.
        PublishConfig config = LiveConfig.getNetPublishConfig();
        if (config == null) {
            config = PublishConfig.createDefault();
        }
        applyConfig(config, OrientationManager.getInstance().isLandscape());
    }

    /**
     * 翻转摄像头
     */
    public void switchCamera() {
        if (streamer != null) {
            streamer.switchCamera();
        }
    }

    public BeautyEngine.BeautyCallback previewListener = new BeautyEngine.BeautyCallback() {
        @Override
        public void onEvent(int what, int arg1, Object arg2) {
            // Beauty events are reported as statistics only when a layout manager has been set;
            // errors are dropped.
            if (listener != null) {
                listener.reportStatistics(what, arg1, arg2);
            }
        }

        @Override
        public void onError(int what, int arg1, Object arg2) {

        }
    };

    public void setPreview(BeautyEngine preview) {
        this.preview = preview;
    }

    public void setListener(PublishLayoutManager listener) {
        this.listener = listener;
    }

    public void setBeautyEnabled(boolean enabled) {
        // streamer is used without a null check here and in getZoomRatio, so both need a live
        // streamer.
        streamer.setPreviewMirror(enabled);
    }

    public float getZoomRatio() {
        // Returns the streamer's maximum zoom value.
        return streamer.getMaxZoom();
    }

    public BeautyEngine getPreview() {
        return preview;
    }


    public boolean isFrontCamera() {
        return frontCamera;
    }

    public boolean isResumed() {
        return resumed;
    }
}
