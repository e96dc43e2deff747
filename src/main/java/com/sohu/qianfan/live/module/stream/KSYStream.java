/*
 * Holds the app's single KSYStreamer and adapts publish settings, lifecycle and beauty filters to
 * it. getInstance builds the streamer, sets its camera facing from LiveConfig and hooks its log,
 * info, error and filter-error callbacks. applyStreamConfig or applyDefaultConfig then sets
 * bitrate, audio, resolution, fps and encoder, and picks a filter through refreshFilter,
 * createFilter and setBeautyEnabled. The info callback keeps useFrontCamera and the filter's
 * mirroring in step with the camera and attaches the custom filter as an extra filter.
 * startStream, onPause/onResume and stopStream drive the session, and release frees everything and
 * clears the singleton.
 */
package com.sohu.qianfan.live.module.stream;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.logstats.StatsLogReport;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.preference.OtherSwitch;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.live.fluxbase.manager.LiveStatusManager;
import com.sohu.qianfan.live.module.stream.filter.DefaultBeautyFilter;
import com.sohu.qianfan.live.module.stream.filter.FaceUnityFilter;
import com.sohu.qianfan.live.module.stream.filter.StreamFilter;
import app.camera2.CameraController;
import com.sohu.qianfan.preference.QFPreference;

import filterchain.StackedFilter;

import app.camera.CameraConfig;
import app.camera.LiveConfig;
import app.camera.PublishConfig;

import music.MusicSwitch;


import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.log.qf.Logger;

public class KSYStream {
    private static String TAG = "KSYStream";
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile KSYStream sInstance;

    private static final int STREAM_START_CODE = 1010;

    private static final int MODE_NONE = 0;
    private static final int MODE_FIRST = 1;
    private static final int MODE_SECOND = 2; //FaceUnity滤镜
    private static final int MODE_THIRD = 3;

    @Retention(RetentionPolicy.SOURCE)
    private @interface FilterPlans {

    }

    /**
     * Set by refreshFilter. In createFilter, MODE_SECOND builds FaceUnityFilter, MODE_THIRD builds
     * DefaultBeautyFilter, and any other value builds none.
     */
    @FilterPlans // 滤镜方案
    private volatile int filterPlan = MODE_THIRD;

    private KSYStreamer streamer;
    /**
     * Mute state chosen by applyStreamConfig, restored in onResume after onPause has forced mute.
     */
    private boolean muteAudio;
    private boolean useFrontCamera;
    /**
     * Tracks onPause/onResume; starts true and is set back to true on release.
     */
    private boolean resumed = true;
    /**
     * Filter id that getFilterMode returns when beauty is active; applyStreamConfig sets it to
     * beautyOption or to 18.
     */
    private int frameRate;

    /**
     * Last non-null config passed to applyStreamConfig; setBeautyEnabled and refreshFilter read it
     * directly, so a config must have been applied first.
     */
    private PublishConfig streamConfig;
    /**
     * Custom filter built by createFilter; it is null when the plan builds none, and again after
     * release.
     */
    private StreamFilter beautyFilter;
    private CameraController.StatusListener statusListener;

    private Context appContext;

    //log信息回调
    private StatsLogReport.OnLogEventListener logEventListener = new StatsLogReport.OnLogEventListener() {

        @Override
        public void onLogEvent(StringBuilder singleLog) {
            Logger.debug(TAG, "***onLogEvent : " + singleLog.toString());

        }
    };

    private KSYStreamer.OnInfoListener infoListener = new KSYStreamer.OnInfoListener() {
        @Override
        public void onInfo(int what, int arg1, int arg2) {
            if (statusListener != null) {
                statusListener.onInfo(what, arg1, arg2);
            }
            // For info code 1002, arg1 equal to 1 marks the front camera, and the flag and the
            // filter's mirroring follow it.
            if (what == 1002) {
                useFrontCamera = arg1 == 1;
                updateFilterFacing(useFrontCamera);
            }
            // For info code 1000, the custom filter, if one exists, is attached as the streamer's
            // extra filter.
            if (what == 1000) {
                attachExtraFilter();
            }
        }
    };

    private KSYStreamer.OnErrorListener errorListener = new KSYStreamer.OnErrorListener() {
        @Override
        public void onError(int what, int arg1, int arg2) {
            if (statusListener != null) {
                statusListener.onError(what, arg1, arg2);
            }
            // For error code -1007, the music feature is turned off once, with a toast asking the
            // user to reopen it; later repeats find it already disabled.
            if (what == -1007) {
                if (MusicSwitch.isEnabled()) {
                    MusicSwitch.disable(appContext);
                    ToastUtil.show("音乐功能已关闭，请重新打开");
                }
            }
            Logger.write(TAG, ""+what);
        }
    };


    public @Nullable
    StreamFilter getBeautyFilter() {
        return beautyFilter;
    }

    private KSYStream() {
        appContext = QianFanContext.getAppContext();
        initStreamer();
    }

    /**
     * Double-checked locking: only the first caller that still finds it null inside the lock
     * constructs the instance, which also builds the streamer.
     */
    public static KSYStream getInstance() {
        if (sInstance == null) {
            synchronized (KSYStream.class) {
                if (sInstance == null) {
                    sInstance = new KSYStream();
                }
            }
        }
        return sInstance;
    }

    public static KSYStreamer getStreamer() {
        return getInstance().streamer;
    }

    public void setStatusListener(CameraController.StatusListener listener) {
        this.statusListener = listener;
    }

    private void initStreamer() {
        useFrontCamera = LiveConfig.isFrontCameraOn();
        streamer = new KSYStreamer(appContext);//初始化推流对象
        // Facing code 1 is used for the front camera and 0 otherwise, taken from the saved
        // preference.
        streamer.setCameraFacing(useFrontCamera ? 1 : 0);
        streamer.getImgTexFilterMgt().setOnErrorListener(new ImgFilterBase.OnErrorListener() {
            @Override
            public void onError(ImgTexFilterBase filter, int errno) {
                // If any texture filter reports an error, the filter is reset to id 0, the same id
                // setBeautyEnabled uses to turn beauty off.
                streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), 0);//兜底方案,重新设置滤镜为无
            }
        });
        streamer.setOnLogEventListener(logEventListener);
        streamer.setOnInfoListener(infoListener);
        streamer.setOnErrorListener(errorListener);
    }

    public void switchCamera() {
        if (streamer != null) {
            streamer.switchCamera();//切换摄像头
        }
    }

    private void updateFilterFacing(boolean front) {
        if (beautyFilter != null) {
            beautyFilter.setFrontFacing(front);
            // Mirroring is on exactly when the camera faces front.
            if (front) {
                beautyFilter.setMirrorEnabled(true);
            } else {
                beautyFilter.setMirrorEnabled(false);
            }
        }
    }

    public boolean isTorchSupported() {
        if (streamer != null) {
            return streamer.isTorchSupported();
        }
        return false;
    }

    public boolean isFrontCamera() {
        return useFrontCamera;
    }

    /**
     * 应用推流配置
     *
     * @param config
     * @param front
     */
    public void applyStreamConfig(PublishConfig config, boolean front) {
        // Nothing is applied before the streamer exists or after release. A null config reuses the
        // last one, and if none was ever set the call does nothing.
        if (streamer == null) {
            return;
        }
        if (config != null) {
            streamConfig = config;
        }
        if (streamConfig == null) {
            return;
        }
        // The three-value setting is used only when 0 < min <= init <= max; e.g. min 300, init 800
        // and max 1000 kbps become 800000, 1000000 and 300000 bps.
        if (streamConfig.minPbs > 0 && streamConfig.initPbs >= streamConfig.minPbs && streamConfig.maxPbs >= streamConfig.initPbs) {
            //配置码率单位为kbps，sdk内部是bps
            streamer.setVideoBitrate(streamConfig.initPbs * 1000, streamConfig.maxPbs * 1000, streamConfig.minPbs * 1000);
        } else {
            // Otherwise vkPbs alone sets the range: 800 kbps gives 800000 bps max, 600000 initial
            // and 200000 minimum by integer math. Zero or negative makes no video bitrate call.
            int bitrate = streamConfig.vkPbs * 1000;
            if (bitrate > 0) {
                streamer.setVideoBitrate(bitrate * 3 / 4, bitrate, bitrate / 4);
            }
        }

        // An audio bitrate of zero or less means muted audio; the flag is kept for onResume.
        muteAudio = streamConfig.vVkPbs <= 0;
        if (streamConfig.vVkPbs > 0) {
            streamer.setAudioBitrate(streamConfig.vVkPbs * 1000);
            streamer.setMuteAudio(false);
        } else {
            streamer.setMuteAudio(true);
        }
        int resolution;
        // An empty push size maps to resolution 0; otherwise CameraConfig parses it.
        if (TextUtils.isEmpty(streamConfig.pushSize)) {
            resolution = 0;
        } else {
            resolution = CameraConfig.parseQuality(streamConfig.pushSize);
        }
        boolean customResolution = false;
        // -100 表示自定义宽高
        if (resolution == -100) {
            // The second part is read as width and the first as height; e.g. "1280x720" gives
            // width 720 and height 1280. A value without exactly two parts, or with non-numeric
            // parts, falls back to resolution 0.
            String[] sizeValue = streamConfig.pushSize.split("x");
            if (sizeValue.length == 2) {
                try {
                    int width = Integer.parseInt(sizeValue[1]);
                    int height = Integer.parseInt(sizeValue[0]);
                    // When front is true the longer side goes first (1280x720 in the example),
                    // otherwise the shorter (720x1280); applyDefaultConfig passes the landscape
                    // flag as front.
                    if (front) {
                        streamer.setPreviewResolution(Math.max(width, height), Math.min(width, height));
                        streamer.setTargetResolution(Math.max(width, height), Math.min(width, height));
                    } else {
                        streamer.setPreviewResolution(Math.min(width, height), Math.max(width, height));
                        streamer.setTargetResolution(Math.min(width, height), Math.max(width, height));
                    }
                    customResolution = true;
                } catch (Exception ex) {
                    resolution = 0;
                }
            } else {
                resolution = 0;
            }
        }
        if (!customResolution) {
            streamer.setPreviewResolution(resolution);
            streamer.setTargetResolution(resolution);
        }

        // Zero from the config means unset: the I-frame interval falls back to 3 and the target
        // fps to 15, while preview fps is always 15.
        streamer.setIFrameInterval(streamConfig.iFrame == 0 ? 3.0f : streamConfig.iFrame);
        streamer.setTargetFps(streamConfig.fps == 0 ? 15.0f : streamConfig.fps);
        streamer.setPreviewFps(15.0f);
        boolean hardware = streamConfig.hEncode == 1;
        // hEncode 1 picks code 2; otherwise code 1 is used below KitKat and code 3 from KitKat up.
        // LiveConfig records 1 for hardware or 0 for not.
        int encodeMethod = hardware ? 2 : (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? 1 : 3);
        streamer.setEncodeMethod(encodeMethod);
        LiveConfig.setEncodeType(hardware ? 1 : 0);

        streamer.setEnableStreamStatModule(true);
        // Rotation follows the same flag: 90 degrees when front is true, 0 otherwise.
        streamer.setRotateDegrees(front ? 90 : 0);
        streamer.enableDebugLog(Logger.isDebug());

        // A beautyOption above 0 becomes the filter id, otherwise 18; it is set before
        // refreshFilter so setBeautyEnabled reads the new value.
        frameRate = streamConfig.beautyOption > 0 ? streamConfig.beautyOption : 18;
        refreshFilter();
        syncFilterFacing();
        Logger.write(TAG, ""+streamConfig.toString());
    }

    public void applyDefaultConfig() {
        Logger.write(TAG, "");
        PublishConfig config = LiveConfig.getNetPublishConfig();
        if (config == null) {
            config = PublishConfig.createDefault();
        }
        // The network config wins, and a default config is built when there is none; the landscape
        // state is passed as front.
        applyStreamConfig(config, LiveStatusManager.getInstance().isLandscape());
    }

    public void setRotateDegrees(int rotate) {
        streamer.setRotateDegrees(rotate);
    }

    public void setTargetResolution(int xpx, int ypx) {
        streamer.setTargetResolution(xpx, ypx);
    }

    public float getUploadKbitrate() {
        return streamer.getCurrentUploadKBitrate();
    }

    public String getStreamStats() {
        return String.format("RtmpHostIP()=%s DroppedFrameCount()=%d \n "
                        + "ConnectTime()=%d DnsParseTime()=%d \n "
                        + "UploadedKB()=%d EncodedFrames()=%d \n" +
                        "CurrentBitrate=%d Version()=%s", streamer.getRtmpHostIP(),
                streamer.getDroppedFrameCount(), streamer.getConnectTime(), streamer.getDnsParseTime(),
                streamer.getUploadedKBytes(), streamer.getEncodedFrames(), streamer.getCurrentUploadKBitrate(),
                KSYStreamer.getVersion());
    }

    public boolean startStream(String rtmpUrl) {
        // An empty URL keeps the one set before; the return value is the SDK's start result.
        if (!TextUtils.isEmpty(rtmpUrl)) {
            streamer.setUrl(rtmpUrl);//设置或修改推流URL
        }
        Logger.write(TAG, ""+rtmpUrl);
        return streamer.startStream();
    }

    public void onResume() {
        Logger.write(TAG, "");
        resumed = true;
        Logger.error("xx", "Streamer.onResume()");
        // Preview and capture restart first. Audio is unmuted to the saved state only while
        // streaming, and dummy audio capture is switched off.
        streamer.startCameraPreview();//开始预览
        streamer.onResume();
        if (streamer.isRecording()) {
            streamer.setMuteAudio(muteAudio);// the mute state applyStreamConfig chose
        }
        streamer.setUseDummyAudioCapture(false);
    }

    public void onPause() {
        Logger.write(TAG, "");
        resumed = false;
        Logger.error("xx", "Streamer.onPause()");
        //暂停音视频数据采集
        streamer.onPause();

        //关闭预览
        streamer.stopCameraPreview();
        // While streaming, audio is muted, and capture switches to dummy audio until onResume
        // turns that off.
        if (streamer.isRecording()) {
            streamer.setMuteAudio(true);//关闭麦克风
        }
        streamer.setUseDummyAudioCapture(true);
    }

    public void stopStream() {
        Logger.write(TAG, "");
        streamer.stopStream();//结束推流
    }

    public boolean isResumed() {
        return resumed;
    }

    public void release() {
        // Clears the state and the singleton so the next getInstance builds a new KSYStream and
        // streamer.
        resumed = true;
        streamer.release();//释放所拥有的全部资源
        if (beautyFilter != null) {
            beautyFilter.release();
            beautyFilter = null;
        }
        Logger.error("xx", "mStreamer.release() after");
        streamer = null;
        sInstance = null;
    }

    private void refreshFilter() {
        // Starts from the saved filter plan, then lets the config override it: beauty plan one
        // forces MODE_SECOND and plan two MODE_THIRD; with neither, the preference stands.
        filterPlan = QFPreference.get(OtherSwitch.class).getFilterPlan();
        if (streamConfig.isBeautyPlanOne()) {//大典模式则强制使用FaceUnity滤镜
            filterPlan = MODE_SECOND;
        } else if (streamConfig.isBeautyPlanTwo()) {
            filterPlan = MODE_THIRD;
        }
        // createFilter builds only when no filter exists, so the filter built first is kept for
        // this instance even if the plan later changes.
        createFilter();
        setBeautyEnabled(true);
    }

    private int getFilterMode(PublishConfig streamConfig) {
        // Returns 19 when the saved choice is 0 or the OS is below KitKat, and also when the
        // choice is not 1 and the config's beauty is not 1; otherwise returns frameRate. E.g.
        // choice -1 with config beauty 1 gives frameRate, and choice 2 with beauty 0 gives 19.
        int beautyMode = LiveConfig.getBeautyChoose();
        boolean use = beautyMode != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (!use) {
            return 19;
        }
        boolean dynamic = streamConfig != null && 1 == streamConfig.beauty;
        if (beautyMode != 1 && !dynamic) {//配置
            return 19;
        }
        // A negative saved choice that reaches this point is stored as 1, so later calls take the
        // choice-1 path.
        if (beautyMode < 0) {//缓存
            LiveConfig.setBeautyChoose(1);
        }
        return frameRate;
    }

    public boolean toggleTorch(boolean toggle) {
        return streamer.toggleTorch(toggle);
    }

    public void setBeautyEnabled(boolean enabled) {
        if (streamer == null) {
            return;
        }
        // Plans one and two use the custom filter, so enabling only resumes or pauses it.
        // Otherwise the SDK's built-in filter is set to the id from getFilterMode, or to 0 with
        // buffer beauty off when disabling.
        boolean forceNoFilterMode = streamConfig.isBeautyPlanTwo() || streamConfig.isBeautyPlanOne();
        if (forceNoFilterMode) {
            if (beautyFilter != null) {
                if (enabled) {
                    beautyFilter.resume();
                } else {
                    beautyFilter.pause();
                }
            }
        } else {
            if (enabled) {
                int filterMode = getFilterMode(streamConfig);
                streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), filterMode);
                streamer.setEnableImgBufBeauty(true);
            } else {
                streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), 0);
                streamer.setEnableImgBufBeauty(false);
            }
        }
    }

    //针对后创建滤镜
    private void attachExtraFilter() {
        if (beautyFilter == null) {
            return;
        }
        // Facing is synced before wrapping so the stacked filter starts with the right mirroring.
        syncFilterFacing();//设置filter镜像
        // The custom filter is wrapped with the GL render and streamer, and then sized to the
        // current target resolution.
        StackedFilter extraFilter = new StackedFilter(appContext, streamer.getGLRender(), streamer, beautyFilter);
        streamer.getImgTexFilterMgt().setExtraFilter(extraFilter);
        extraFilter.setTargetSize(streamer.getTargetWidth(), streamer.getTargetHeight());
    }

    private void createFilter() {
        if (streamer == null) {
            return;
        }

        if (beautyFilter == null) {
            // Only MODE_SECOND and MODE_THIRD build a filter; any other plan leaves beautyFilter
            // null and the method returns.
            switch (filterPlan) {
                case MODE_SECOND:
                    beautyFilter = new FaceUnityFilter(appContext);
                    break;
                case MODE_THIRD:
                    beautyFilter = new DefaultBeautyFilter(appContext, streamConfig.beautyParams);
                    break;
                default:
                    break;
            }
            if (beautyFilter == null) {
                return;
            }
            // Flip is off when the front camera is preferred and on otherwise.
            if (isFrontCameraPreferred()) {
                beautyFilter.setFlip(false);
            } else {
                beautyFilter.setFlip(true);
            }
        }
    }

    private void syncFilterFacing() {
        if (beautyFilter == null || streamer == null) {
            return;
        }
        updateFilterFacing(useFrontCamera);
    }

    public void setFilterEffect(@Nullable String type) {
        if (streamer == null) {
            return;
        }
        // Both effect and style setters pass through to the custom filter and do nothing when none
        // exists.
        if (beautyFilter != null) {
            beautyFilter.setEffect(type);
        }
    }

    public void setFilterStyle(@Nullable String styleId) {
        if (streamer == null) {
            return;
        }
        if (beautyFilter != null) {
            beautyFilter.setStyle(styleId);
        }
    }

    /**
     * @return 是否优先前置摄像头
     */
    public boolean isFrontCameraPreferred() {
        // False until a config has been applied, then the saved front-camera preference.
        if (streamConfig == null) {
            return false;
        }
        return LiveConfig.isFrontCameraOn();
    }

    /**
     * @return 是否强制使用滤镜
     */
    public boolean isFilterForced() {
        // True only for beauty plan two, and false before any config has been applied.
        if (streamConfig == null) {
            return false;
        }
        return streamConfig.isBeautyPlanTwo();
    }

}
