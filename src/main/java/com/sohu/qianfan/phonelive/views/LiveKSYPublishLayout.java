/*
 * Pushes the camera and microphone to an RTMP address with the KSY streamer, showing the preview
 * in a GLSurfaceView. initStreamer runs from onFinishInflate and builds the streamer config from
 * LivePrefs' saved PublishConfig, or its default. startPublish re-posts itself every 300 ms until
 * both the preview surface (PublishSurfaceCallback) and the camera (StreamStatusListener) are
 * ready, then starts the stream and signals PublishHandler. A negative status is reported and,
 * while not connected, leads 2 s later to a request for a new push address by stream name.
 * stopPublish sets stopRequested, which blocks later startPublish, resumePublish and RetryTask
 * calls. The host must forward onResume, onPause and onDestroy.
 */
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
import com.android.volley.toolbox.StringRequest;
import app.camera.LiveConfig;
import app.live.CameraResolution;
import app.live.LiveNetApi;
import app.live.LivePrefs;
import app.live.PublishConfig;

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
     * Shut down in onDestroy. No code in this class submits work to it.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    String rtmpUrl;
    /**
     * Nulled in onDestroy. DelayedPublishTask checks isDestroyed before calling startPublish,
     * which sends on it.
     */
    Handler handler;
    String streamName;

    String roomId;

    boolean isWaiting;
    private GLSurfaceView previewView;
    private View loadingView;

    private MusicLrcFragment musicLrcFragment;
    KSYStreamer streamer;
    /**
     * startPublish goes ahead only when both flags are true. surfaceReady follows the preview
     * surface's lifetime. cameraReady is set by CAMERA_INIT_DONE and is not cleared in this class.
     */
    boolean surfaceReady;
    boolean cameraReady;
    /**
     * Set by stopPublish and never cleared. It blocks startPublish, resumePublish and RetryTask
     * from then on.
     */
    private boolean stopRequested;

    /**
     * Flipped by each switchCamera call. It starts false and is not compared with the streamer's
     * own state.
     */
    private boolean isFrontCamera;
    boolean isRestarting;

    /**
     * Set by OPEN_STREAM_SUCCESS and cleared by STREAM_STOPPED or an error status. scheduleRetry
     * and RetryTask act only while it is false.
     */
    boolean isStreamConnected;
    /**
     * Reset to 500 when the stream connects. The retry itself waits a fixed 2000 ms.
     */
    int retryDelayMs = 500;

    private final int timeoutMs = 60000;
    /**
     * Code of the message that startPublish sends to PublishHandler after starting the stream.
     */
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
        handler = new PublishHandler(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        previewView = (GLSurfaceView) findViewById(R.id.live_preview);
        loadingView = findViewById(R.id.view_publist_loading);

        previewView.getHolder().addCallback(surfaceCallback);
        initStreamer();
    }

    private void initStreamer() {
        KSYStreamerConfig.Builder builder = new KSYStreamerConfig.Builder();

        // This frame rate is replaced further down by settings.fps, or 15 when fps is 0.
        builder.setFrameRate(15);
        PublishConfig settings = LivePrefs.getPublishConfig();
        if (settings == null) {
            settings = PublishConfig.defaultConfig();
        }
        Logger.error("xx", settings.toString());

        // bitrate
        int bitrate = settings.videoBitrate;
        // The minimum and starting bitrates are derived from the saved maximum, at 2/8 and 5/8 of
        // it. For example, 800 gives max 800, min 200 and init 500, and integer division turns a
        // maximum of 3 into min 0 and init 1. A zero or negative value leaves the streamer's
        // defaults.
        if (bitrate > 0) {
            builder.setMaxAverageVideoBitrate(bitrate);
            builder.setMinAverageVideoBitrate(bitrate * 2 / 8);
            builder.setInitAverageVideoBitrate(bitrate * 5 / 8);
        }

        builder.setAutoAdjustBitrate(true);

        builder.setAudioBitrate(48);
        builder.setSampleAudioRateInHz(44100);
        // encodeType 1 selects hardware encoding and any other value software. The choice is also
        // saved in LiveConfig, where setBeautyEnabled and reportStreamError read it back.
        boolean enableHardwareEncode = settings.encodeType == 1;

        // An empty pushSize passes 0. Otherwise CameraResolution parses the text into a resolution
        // type.
        builder.setVideoResolution(TextUtils.isEmpty(settings.pushSize) ? 0 : CameraResolution.parseResolutionType(settings.pushSize));
        // A value of 0 counts as unset: the I-frame interval falls back to 3 and fps to 15.
        builder.setIFrameIntervalSec(settings.iframeInterval == 0 ? 3 : settings.iframeInterval);
        builder.setFrameRate(settings.fps == 0 ? 15 : settings.fps);
        builder.setEncodeMethod(enableHardwareEncode ? KSYStreamerConfig.ENCODE_METHOD.HARDWARE : KSYStreamerConfig.ENCODE_METHOD.SOFTWARE);
        LiveConfig.setEncodeType(enableHardwareEncode ? 1 : 0);
        builder.setEnableStreamStatModule(true);

        /** 设置直播模式（横屏推流）*/
        builder.setDefaultLandscape(getLandscapeMode());

        // The streamer is configured here, before startPublish can run. The status listener set on
        // it is what later makes cameraReady true.
        streamer = new KSYStreamer(activity);
        streamer.setConfig(builder.build());
        streamer.setDisplayPreview(previewView);
        streamer.setOnStatusListener(statusListener);
        streamer.setOnLogListener(logListener);
        streamer.enableDebugLog(false);

        streamer.setBeautyFilter(getBeautyFilter(enableHardwareEncode, settings));

        // music == 1 puts the lyrics fragment into fl_music_lrc. Otherwise musicLrcFragment stays
        // null and setBackgroundMusic skips the lyrics.
        if (settings.music == 1) {
            musicLrcFragment = new MusicLrcFragment();
            androidx.fragment.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_music_lrc,musicLrcFragment);
            transaction.commit();
        }
    }

    /** 设置直播模式（横屏推流）*/
    private boolean getLandscapeMode() {
        // Read from the launching intent's EXTRA_PUSH_LANDSCAPE, false when the extra is absent or
        // there is no intent.
        boolean landscapeMode = false;
        if (activity.getIntent() != null) {
            Logger.info("ssd","ksypublish"+activity.getIntent().getBooleanExtra("EXTRA_PUSH_LANDSCAPE", false));
            landscapeMode = activity.getIntent().getBooleanExtra("EXTRA_PUSH_LANDSCAPE", false);

        }
        return landscapeMode;
    }

    /** 初始化美颜滤镜*/
    private int getBeautyFilter(boolean enableHardwareEncode, PublishConfig settings) {
        // Returns 0 for no filter, or 18 for hardware and 19 for software encoding. A stored
        // choice of 0 means off and 1 means on. Any other choice follows settings.beauty == 1, and
        // a negative choice is then saved as 1. For example, choice -1 with beauty 1 on hardware
        // saves 1 and returns 18. Choice 2 with beauty 0 returns 0.
        int filter = 0;
        int beautyFilter = LiveConfig.getBeautyChoose();
        if (beautyFilter != 0 && (beautyFilter == 1 || (settings != null && 1 == settings.beauty))) {
            if (beautyFilter < 0) {
                LiveConfig.setBeautyChoose(1);
            }
            filter = enableHardwareEncode ? 18 : 19;

        }
        return filter;
    }


    /**
     * Starts false and is not set in this class, so startStatsTimer starts no timer and statsText
     * stays null.
     */
    private boolean statsEnabled = false;
    Timer statsTimer;

    final void startStatsTimer() {
        // The null check keeps a single timer. It first runs after 100 ms, then every 3 s on the
        // Timer's own thread.
        if (statsEnabled && statsTimer == null) {
            statsTimer = new Timer();
            statsTimer.schedule(new StatsTask(this), 100, 3000);
        }
    }

    /**
     * Runs on the Timer thread. It only reads the streamer's counters into one formatted string.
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

        // isStreaming is cleared only when the streamer reports that the stop succeeded.
        if (streamer.stopStream()) {
            isStreaming = false;
        }
    }

    /**
     * Unlike pausePublish, this stop lasts: stopRequested stays set after the call.
     */
    public void stopPublish() {
        stopRequested = true;
        stopStreamInternal();
    }


    public void startPublish(String rtmpUrl, String roomId, String streamName) {
        // An empty address or room id, or an earlier stop, drops the call with no further attempt.
        if (TextUtils.isEmpty(rtmpUrl) || TextUtils.isEmpty(roomId) || stopRequested) return;

        if (surfaceReady && cameraReady) {
            this.rtmpUrl = rtmpUrl;
            this.streamName = streamName;
            this.roomId = roomId;
            Logger.error("xx", "publish model=" + Build.MODEL + " rid=" + roomId + " rtmp=" + rtmpUrl);

            if (!TextUtils.isEmpty(this.rtmpUrl)) {
                streamer.updateUrl(this.rtmpUrl);
            }
            // Reverb is turned on only when startStream succeeds. The screen-on flag, the started
            // message and hiding the loading view happen either way.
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
            // Polls every 300 ms with no limit until the surface and camera are both ready. After
            // onDestroy, DelayedPublishTask stops the polling.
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
        // The shared background-music player is stopped before the new track starts. position goes
        // to the lyrics only, not to the player.
        KSYBgmPlayer bgmPlayer = KSYBgmPlayer.getInstance();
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

    /** The push stops for a while (the anchor left the screen); resumePublish starts it again. */
    public void pausePublish() {
        // Does nothing unless the stream is running, so a second pause in a row is a no-op.
        if (streamer != null && isStreaming) {
            stopStreamInternal();
        }
    }

    /** The paused push starts again on the same address, unless the anchor asked to stop. */
    public void resumePublish() {
        // Needs an address from an earlier startPublish or push-resource answer, and a stream that
        // is not already running.
        if (streamer != null && !isStreaming && !stopRequested && !TextUtils.isEmpty(rtmpUrl)) {
            streamer.updateUrl(rtmpUrl);
            isStreaming = streamer.startStream();
        }
    }

    /** The anchor's microphone is left out of (true) or put back into (false) the push. */
    public void setMicMuted(boolean muted) {
        if (streamer != null) {
            streamer.setMuteAudio(muted);
        }
    }

    private boolean torchOn = false;

    /**
     * 开关手电筒
     */
    public void toggleTorch() {
        // torchOn records the last request made, not the torch's actual state.
        if (torchOn) {
            streamer.toggleTorch(false);
            torchOn = false;
        } else {
            streamer.toggleTorch(true);
            torchOn = true;
        }
    }


    /**
     * Picks the filter from the encode type saved by initStreamer, the same way getBeautyFilter
     * does: 18 for hardware, 19 for software, 0 to turn it off. beautyChoose is left unchanged.
     */
    public void setBeautyEnabled(boolean enabled) {
        if (streamer != null) {
            int encodeMode = LiveConfig.getEncodeType();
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

    /**
     * The dialog cannot be cancelled, so it closes only when one of the five filters is picked.
     */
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
        streamer.onResume();
        isResumed = true;
    }

    public void onPause() {
        Logger.error("LiveKSYPublishLayout", "onPause");
        streamer.onPause();
        isResumed = false;
    }

    /**
     * isDestroyed is set first. View.postDelayed runnables are not removed by the handler cleanup
     * below, so the queued DelayedPublishTask and RetryTask check this flag and stop.
     */
    public void onDestroy() {
        isDestroyed = true;
        streamer.onDestroy();
        executor.shutdownNow();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (statsTimer != null) {
            // Cancels the timer thread. The field keeps the cancelled timer.
            statsTimer.cancel();
        }
    }

    final void requestPushRes() {
        // roomId and streamName come from a startPublish that passed its checks. The reply goes to
        // PushResResponseListener, and a network failure goes to scheduleRetry.
        if (roomId == null || streamName == null) return;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("streamName", streamName);
        String keyUrl = "http://api.example/play/applyPushResByStreamName.do";
        String url = UrlUtil.buildUrl(keyUrl, params);
        StringRequest request = new StringRequest(url, new PushResResponseListener(this),
                new PushResErrorListener(this));
        SessionManager.getInstance().addRequest(request);
    }

    final void onStreamStart() {
    }

    final void scheduleRetry() {
        // Skipped once connected. Each call posts its own RetryTask, so several errors within 2 s
        // lead to several requests.
        if (!isStreamConnected) {
            postDelayed(new RetryTask(this), 2000);
        }
    }

    /**
     * Writes a text log of the time, error type and code, address, model, push settings and one
     * ping result. The log is stored in LivePrefs and LiveNetApi is asked to upload it. Exceptions
     * are swallowed so the report cannot break the status callback that calls it.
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
            PublishConfig streamConfig = LivePrefs.getPublishConfig();
            if (streamConfig == null) {
                streamConfig = PublishConfig.defaultConfig();
            }
            builder.append("fps=15").append("\n");
            builder.append("vkbps=" + streamConfig.videoBitrate).append("\n");
            builder.append("size=" + LivePrefs.getPushWidth() + "x" + LivePrefs.getPushHeight()).append("\n");
            builder.append("softEncode=" + (LiveConfig.getEncodeType() != 1)).append("\n");
            String ret = AppUtils.execCommand("ping -c 1 msg.example");
            builder.append(ret).append("\n");
            LivePrefs.setPushErrorLog(builder.toString());
            LiveNetApi.uploadPlayLog(roomId, activity.getRoomInfo().getAnchorUid(), "andriod");
            LivePrefs.setPushErrorInfo(roomId, activity.getRoomInfo().getAnchorUid(), "andriod");
        } catch (Exception e) {
        }
    }


    /** The started push: the stats timer runs and the stream start is handled. */
    static class PublishHandler extends Handler {
        private final LiveKSYPublishLayout owner;

        /**
         * Built in the constructor with no looper argument, so it uses the looper of the thread
         * that inflates the layout.
         */
        PublishHandler(LiveKSYPublishLayout owner) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == owner.msgStreamStarted) {
                owner.onStreamStart();
                owner.startStatsTimer();
            }
        }
    }

    /** Every 3 s the streamer's counters are read into statsText. */
    static class StatsTask extends java.util.TimerTask {
        private final LiveKSYPublishLayout owner;

        StatsTask(LiveKSYPublishLayout owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.updateStatsText();
        }
    }

    /** The streamer's log lines go to the app log. */
    static class StreamLogListener implements OnLogEventListener {
        private final LiveKSYPublishLayout owner;

        StreamLogListener(LiveKSYPublishLayout owner) {
            this.owner = owner;
        }

        @Override
        public void onLogEvent(StringBuilder singleLogContent) {
            Logger.info(TAG, singleLogContent.toString());
        }
    }

    /**
     * The streamer's state: the camera is ready, the stream connected or stopped; an error is
     * reported and the push asked for again.
     */
    static class StreamStatusListener implements OnStatusListener {
        private final LiveKSYPublishLayout owner;

        StreamStatusListener(LiveKSYPublishLayout owner) {
            this.owner = owner;
        }

        @Override
        public void onStatus(int what, int arg1, int arg2, String msg) {
            switch (what) {
                // The camera half of startPublish's readiness check.
                case KSYStreamer.KSYVIDEO_CAMERA_INIT_DONE:
                    owner.cameraReady = true;
                    owner.isPreviewStarted = true;
                    break;
                case KSYStreamer.KSYVIDEO_OPEN_STREAM_SUCCESS:
                    owner.isStreamConnected = true;
                    owner.retryDelayMs = 500;
                    break;
                case KSYStreamer.KSYVIDEO_STREAM_STOPPED:
                    owner.isStreamConnected = false;
                    break;
                default:
                    // Negative codes are errors. Other codes that match no case are ignored.
                    if (what < 0) {
                        Logger.error(TAG, "stream error " + what + " " + msg);
                        owner.isStreamConnected = false;
                        // isStreamConnected was just cleared, so scheduleRetry posts a RetryTask
                        // here without exception.
                        owner.reportStreamError(what, arg1);
                        owner.scheduleRetry();
                    }
                    break;
            }
        }
    }

    /** A publish that waited for the surface and camera tries again. */
    static class DelayedPublishTask implements Runnable {
        private final LiveKSYPublishLayout owner;
        private final String rtmpUrl;
        private final String roomId;
        private final String streamName;

        DelayedPublishTask(LiveKSYPublishLayout owner, String rtmpUrl, String roomId, String streamName) {
            this.owner = owner;
            this.rtmpUrl = rtmpUrl;
            this.roomId = roomId;
            this.streamName = streamName;
        }

        @Override
        public void run() {
            if (!owner.isDestroyed) {
                owner.startPublish(rtmpUrl, roomId, streamName);
            }
        }
    }

    /** The filter picked in the dialog (BEAUTY ... DEMOFILTER, ids 18 up) is set on the streamer. */
    static class FilterChoiceListener implements android.content.DialogInterface.OnClickListener {
        private final LiveKSYPublishLayout owner;

        FilterChoiceListener(LiveKSYPublishLayout owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            if (owner.streamer != null) {
                // which is the dialog row index, 0 to 4, so the ids set are 18 to 22.
                owner.streamer.setBeautyFilter(18 + which);
            }
            dialog.dismiss();
        }
    }

    /** The preview surface: a publish may start once it exists. */
    static class PublishSurfaceCallback implements SurfaceHolder.Callback {
        private final LiveKSYPublishLayout owner;

        PublishSurfaceCallback(LiveKSYPublishLayout owner) {
            this.owner = owner;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            owner.surfaceReady = true;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Clears the flag, so a later startPublish waits until a new surface is created.
            owner.surfaceReady = false;
        }
    }

    /** The push resource's answer: a new "pushUrl" restarts the push on it. */
    static class PushResResponseListener implements com.android.volley.Response.Listener<String> {
        private final LiveKSYPublishLayout owner;

        PushResResponseListener(LiveKSYPublishLayout owner) {
            this.owner = owner;
        }

        @Override
        public void onResponse(String response) {
            // optString returns an empty string for a missing key. So a reply without pushUrl goes
            // to scheduleRetry just like unreadable JSON, which leaves pushUrl null.
            String pushUrl = null;
            try {
                pushUrl = new org.json.JSONObject(response).optString("pushUrl");
            } catch (org.json.JSONException e) {
                Logger.error(TAG, "push resource unreadable: " + response);
            }
            if (TextUtils.isEmpty(pushUrl) || owner.streamer == null) {
                owner.scheduleRetry();
                return;
            }
            // The new address is kept for resumePublish, the current stream is stopped, and
            // isStreaming takes the result of startStream.
            owner.rtmpUrl = pushUrl;
            owner.stopStreamInternal();
            owner.streamer.updateUrl(pushUrl);
            owner.isStreaming = owner.streamer.startStream();
        }
    }

    static class PushResErrorListener implements com.android.volley.Response.ErrorListener {
        private final LiveKSYPublishLayout owner;

        PushResErrorListener(LiveKSYPublishLayout owner) {
            this.owner = owner;
        }

        @Override
        public void onErrorResponse(com.android.volley.VolleyError error) {
            owner.scheduleRetry();
        }
    }

    /** Still not connected two seconds later: a fresh push resource is asked for. */
    static class RetryTask implements Runnable {
        private final LiveKSYPublishLayout owner;

        RetryTask(LiveKSYPublishLayout owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            // All three flags are checked when the task runs, because the connection or a stop may
            // have changed during the 2 s wait.
            if (!owner.isDestroyed && !owner.stopRequested && !owner.isStreamConnected) {
                owner.requestPushRes();
            }
        }
    }
}
