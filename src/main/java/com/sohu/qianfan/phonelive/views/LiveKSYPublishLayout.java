package com.sohu.qianfan.phonelive.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ksy.recordlib.service.core.KSYStreamer;
import com.ksy.recordlib.service.core.KSYStreamerConfig;
import com.ksy.recordlib.service.stats.OnLogEventListener;
import com.ksy.recordlib.service.streamer.OnStatusListener;
import com.ksy.recordlib.service.util.audio.KSYBgmPlayer;
import com.sohu.qianfan.R;
import com.sohu.qianfan.phonelive.PhoneLiveActivity;
import app.runtime.DeviceInfo;
import app.util2.AppUtils;
import app.log.qf.Logger;
import com.sohu.qianfan.utils.UrlUtil;

import music.MusicLrcFragment;
import com.sohu.qianfan.net.SessionManager;
import net.PushResRequest;
import stream.StreamConfig;
import stream.StreamLogReporter;
import stream.StreamSettings;
import stream.StreamSettingsProvider;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 直播推流界面
 *  KSY推流SDK
 */
public class LiveKSYPublishLayout extends RelativeLayout {
    private static final String TAG = "LiveKSYPublishLayout";

    PhoneLiveActivity activity;
    /**
     * Each instance gets its own single-thread executor; onDestroy shuts it down.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    String rtmpUrl;
    Handler handler;
    String streamName;

    String roomId;

    boolean isWaiting;
    private GLSurfaceView previewView;
    private View loadingView;

    private MusicLrcFragment musicLrcFragment;
    KSYStreamer streamer;
    boolean surfaceReady;
    boolean cameraReady;
    private boolean stopRequested;

    private boolean isFrontCamera;
    boolean isRestarting;

    boolean isStreamConnected;
    int retryDelayMs = 500;

    private final int timeoutMs = 60000;
    private final int msgStreamStarted = 1004;

    public boolean isBeautyEnabled = false;
    boolean isDestroyed = false;
    boolean isStreaming;
    boolean isResumed;

    public LiveKSYPublishLayout(Context context) {
        this(context, null);
    }

    public LiveKSYPublishLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveKSYPublishLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (PhoneLiveActivity) context;
        // onDestroy clears and nulls this handler.
        handler = new PublishHandler(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        previewView = (GLSurfaceView) findViewById(R.id.live_preview);
        loadingView = (View) findViewById(R.id.view_publist_loading);

        previewView.getHolder().addCallback(surfaceCallback);
        initStreamer();
    }

    private void initStreamer() {
        KSYStreamerConfig.Builder builder = new KSYStreamerConfig.Builder();

        builder.setFrameRate(15);
        StreamSettings settings = StreamSettingsProvider.getSettings();
        // When no settings are stored, the defaults are used, so settings is never null below.
        if (settings == null) {
            settings = StreamSettings.createDefault();
        }
        Logger.error("xx", settings.toString());

        // bitrate
        int bitrate = settings.bitrate;
        // The video bitrate range comes from one value using integer division: 800 gives max 800,
        // min 200, initial 500. A value of 0 or less sets none of the three.
        if (bitrate > 0) {
            builder.setMaxAverageVideoBitrate(bitrate);
            builder.setMinAverageVideoBitrate(bitrate * 2 / 8);
            builder.setInitAverageVideoBitrate(bitrate * 5 / 8);
        }

        builder.setAutoAdjustBitrate(true);

        builder.setAudioBitrate(48);
        builder.setSampleAudioRateInHz(44100);
        // Only encodeType 1 selects hardware encoding. The choice is saved at once, because
        // setBeautyEnabled and reportStreamError read it back later.
        boolean enableHardwareEncode = settings.encodeType == 1;

        // An empty resolution passes 0; an iFrameInterval of 0 becomes 3 and a frameRate of 0
        // becomes 15.
        builder.setVideoResolution(TextUtils.isEmpty(settings.resolution) ? 0 : StreamConfig.parseResolution(settings.resolution));
        builder.setIFrameIntervalSec(settings.iFrameInterval == 0 ? 3 : settings.iFrameInterval);
        builder.setFrameRate(settings.frameRate == 0 ? 15 : settings.frameRate);
        builder.setEncodeMethod(enableHardwareEncode ? KSYStreamerConfig.ENCODE_METHOD.HARDWARE : KSYStreamerConfig.ENCODE_METHOD.SOFTWARE);
        StreamSettingsProvider.saveEncodeMode(getContext(), enableHardwareEncode ? 1 : 0);
        builder.setEnableStreamStatModule(true);

        /** 设置直播模式（横屏推流）*/
        builder.setDefaultLandscape(getLandscapeMode());

        streamer = new KSYStreamer(activity);
        streamer.setConfig(builder.build());
        streamer.setDisplayPreview(previewView);
        streamer.setOnStatusListener(statusListener);
        streamer.setOnLogListener(logListener);
        streamer.enableDebugLog(false);

        // The filter id depends on the encoder: 18 with hardware, 19 with software, 0 for off.
        streamer.setBeautyFilter(getBeautyFilter(enableHardwareEncode, settings));

        // The lyrics fragment exists only when showLyrics is 1; setBackgroundMusic skips lyrics
        // without it.
        if (settings.showLyrics == 1) {
            musicLrcFragment = new MusicLrcFragment();
            androidx.fragment.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_music_lrc,musicLrcFragment);
            transaction.commit();
        }
    }

    /** 设置直播模式（横屏推流）*/
    private boolean getLandscapeMode() {
        // Landscape pushing comes from the intent extra and is false when the extra or the intent
        // is absent.
        boolean landscapeMode = false;
        if (activity.getIntent() != null) {
            Logger.info("ssd","ksypublish"+activity.getIntent().getBooleanExtra("EXTRA_PUSH_LANDSCAPE", false));
            landscapeMode = activity.getIntent().getBooleanExtra("EXTRA_PUSH_LANDSCAPE", false);

        }
        return landscapeMode;
    }

    /** 初始化美颜滤镜*/
    private int getBeautyFilter(boolean enableHardwareEncode, StreamSettings settings) {
        int filter = 0;
        int beautyFilter = StreamSettingsProvider.getBeautyMode(activity);
        if (beautyFilter != 0 && (beautyFilter == 1 || (settings != null && 1 == settings.beauty))) {
            if (beautyFilter < 0) {
                StreamSettingsProvider.saveBeautyMode(activity, 1);
            }
            filter = enableHardwareEncode ? 18 : 19;

        }
        return filter;
    }


    private boolean statsEnabled = false;
    Timer statsTimer;

    /**
     * Starts only when statsEnabled is true and no timer exists: the first run is after 100 ms,
     * then every 3 s.
     */
    final void startStatsTimer() {
        if (statsEnabled && statsTimer == null) {
            statsTimer = new Timer();
            statsTimer.schedule(new StatsTask(this), 100, 3000);
        }
    }

    /**
     * Without a streamer, statsText keeps its previous value.
     */
    final void updateStatsText() {
        if (streamer != null) {
            statsText = String.format("RtmpHostIP()=%s DroppedFrameCount()=%d \n ConnectTime()=%d DnsParseTime()=%d \n UploadedKB()=%d EncodedFrames()=%d \nCurrentBitrate=%f Version()=%s",
                    streamer.getRtmpHostIP(),
                    streamer.getDroppedFrameCount(),
                    streamer.getConnectTime(),
                    streamer.getDnsParseTime(),
                    streamer.getUploadedKBytes(),
                    streamer.getEncodedFrames(),
                    streamer.getCurrentBitrate(),
                    streamer.getVersion());
        }
    }

    String statsText;
    boolean isPreviewStarted = false;
    private OnLogEventListener logListener = new StreamLogListener(this);
    public OnStatusListener statusListener = new StreamStatusListener(this);

    public void onReceive(Context context, Intent intent) {}

    private void stopStreamInternal() {

        // isStreaming is cleared only when stopStream reports success.
        if (streamer.stopStream()) {
            isStreaming = false;
        }
    }

    public void stopPublish() {
        // Once set, every later startPublish call returns immediately.
        stopRequested = true;
        stopStreamInternal();
    }


    public void startPublish(String rtmpUrl, String roomId, String streamName) {
        // An empty streamName is accepted; an empty URL or room id, or a requested stop, drops the
        // call.
        if (TextUtils.isEmpty(rtmpUrl) || TextUtils.isEmpty(roomId) || stopRequested) return;

        // Publishing needs both the surface and the camera ready. Otherwise DelayedPublishTask is
        // posted after 300 ms with the same arguments.
        if (surfaceReady && cameraReady) {
            this.rtmpUrl = rtmpUrl;
            this.streamName = streamName;
            this.roomId = roomId;
            Logger.error("xx", "publish model=" + Build.MODEL + " rid=" + roomId + " rtmp=" + rtmpUrl);

            if (!TextUtils.isEmpty(this.rtmpUrl)) {
                streamer.updateUrl(this.rtmpUrl);
            }
            // Reverb is set only when startStream succeeds. The screen flag, the start message and
            // hiding the loading view happen either way.
            if (streamer.startStream()) {
                isStreaming = true;
                /** 设置音效 */
                streamer.setEnableReverb(true);
                streamer.setReverbLevel(4);
            }
            keepScreenOn();
            handler.sendEmptyMessage(msgStreamStarted);

            loadingView.setVisibility(GONE);
        } else {
            postDelayed(new DelayedPublishTask(this, rtmpUrl, roomId, streamName), 300);
            Logger.error(TAG, "postDelayed for publish ,waitting for surface view");
        }
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        if (streamer != null) {
            streamer.switchCamera();
            // The flag flips without checking whether the camera switch worked.
            isFrontCamera = !isFrontCamera;
        }
    }

    /**
     * 设置背景音乐
     * @param musicPath 音乐地址
     * @param position
     * @param lrcPath 歌词
     */
    public void setBackgroundMusic(String musicPath, int position, String lrcPath) {
        KSYBgmPlayer bgmPlayer = KSYBgmPlayer.getInstance();
        // The current track is stopped first so that only one background track plays.
        bgmPlayer.stop();
        bgmPlayer.start(musicPath, false);

        if (musicLrcFragment != null) {
            try {
                musicLrcFragment.loadLrc(lrcPath, position);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean torchOn = false;

    /**
     * 开关手电筒
     */
    public void toggleTorch() {
        // torchOn tracks the last requested state and starts off.
        if (torchOn) {
            streamer.toggleTorch(false);
            torchOn = false;
        } else {
            streamer.toggleTorch(true);
            torchOn = true;
        }
    }


    /**
     * Uses the encode mode saved by initStreamer and the same 18/19/0 ids as getBeautyFilter; keep
     * both in step.
     */
    public void setBeautyEnabled(boolean enabled) {
        if (streamer != null) {
            int encodeMode = StreamSettingsProvider.getEncodeMode(activity);
            boolean hardwareEncode = encodeMode == 1;
            if (enabled) {
                if (hardwareEncode) {
                    streamer.setBeautyFilter(18);
                } else {
                    streamer.setBeautyFilter(19);
                }
            } else {
                streamer.setBeautyFilter(0);
            }
        }
    }

    private void showFilterDialog() {
        AlertDialog filterDialog = new AlertDialog.Builder(activity).setTitle("请选择美颜滤镜")
                .setSingleChoiceItems(new String[]{"BEAUTY", "SKIN_WHITEN", "BEAUTY_PLUS", "DENOISE", "DEMOFILTER"}, -1,
                new FilterChoiceListener(this))
                .create();
        filterDialog.setCancelable(false);
        filterDialog.show();
    }

    private SurfaceHolder.Callback surfaceCallback = new PublishSurfaceCallback(this);

    private void keepScreenOn() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void onResume() {
        Logger.error("LiveKSYPublishLayout", "onResume");
        // streamer is created in onFinishInflate, so onResume and onPause must not run before
        // inflation.
        streamer.onResume();
        isResumed = true;
    }

    public void onPause() {
        Logger.error("LiveKSYPublishLayout", "onPause");
        streamer.onPause();
        isResumed = false;
    }

    /**
     * Pending handler messages are dropped and the handler is nulled, so none run after the
     * streamer is destroyed. The timer is cancelled but the field is not cleared.
     */
    public void onDestroy() {
        streamer.onDestroy();
        executor.shutdownNow();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (statsTimer != null) {
            statsTimer.cancel();
        }
    }

    final void requestPushRes() {
        // Both values are set only when startPublish reaches its ready branch.
        if (roomId == null || streamName == null) return;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("streamName", streamName);
        String keyUrl = "http://api.example/play/applyPushResByStreamName.do";
        String url = UrlUtil.buildUrl(keyUrl, params);
        PushResRequest request = new PushResRequest(url, new PushResResponseListener(this),
                new PushResErrorListener(this));
        SessionManager.getInstance().addRequest(request);
    }

    final void onStreamStart() {
    }

    final void scheduleRetry() {
        // A retry is posted after 2 s only while the stream is not connected.
        if (!isStreamConnected) {
            postDelayed(new RetryTask(this), 2000);
        }
    }

    /**
     * Every exception is swallowed, so a failed report never reaches the caller. fps is logged as
     * 15 whatever frame rate was configured.
     */
    private void reportStreamError(long type, long code) {
        try {
            StringBuilder builder = new StringBuilder();
            String model = DeviceInfo.getInstance().getModel();
            builder.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).append("\n");
            builder.append("type=" + type).append("\n");
            builder.append("code=" + code).append("\n");
            builder.append("rtmpUrl=" + rtmpUrl).append("\n");
            builder.append("model=" + model).append("\n");
            StreamConfig streamConfig = StreamConfig.fromContext(activity);
            builder.append("fps=15").append("\n");
            builder.append("vkbps=" + streamConfig.videoBitrate).append("\n");
            builder.append("size=" + streamConfig.width + "x" + streamConfig.height).append("\n");
            builder.append("softEncode=" + (StreamSettingsProvider.getEncodeMode(activity) != 1)).append("\n");
            String ret = AppUtils.execCommand("ping -c 1 msg.example");
            builder.append(ret).append("\n");
            StreamSettingsProvider.saveErrorLog(activity, builder.toString());
            StreamSettingsProvider.uploadErrorLog(activity, roomId, activity.getRoomInfo().getAnchorUid(), "andriod");
            StreamLogReporter.report(roomId, activity.getRoomInfo().getAnchorUid(), "andriod");
        } catch (Exception e) {
        }
    }

}
