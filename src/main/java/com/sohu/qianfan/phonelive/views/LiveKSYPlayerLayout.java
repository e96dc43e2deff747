package com.sohu.qianfan.phonelive.views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.sohu.qianfan.R;
import com.sohu.qianfan.phonelive.PhoneLiveActivity;
import app.runtime.DeviceInfo;
import app.log.qf.Logger;
import com.sohu.qianfan.utils.UrlUtil;

import com.sohu.qianfan.net.SessionManager;
import app.live.controller.LiveDataManager;
import com.sohu.qianfan.utils.UserInfoStore;
import app.util.UserPrefs;

import java.util.TreeMap;
import java.util.concurrent.ExecutorService;

public class LiveKSYPlayerLayout extends FrameLayout {
    private static final String TAG = "LiveKSYPlayerLayout";

    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    KSYMediaPlayer mediaPlayer;

    int statusBarHeight;
    ExecutorService executor;
    LiveDataManager liveDataManager;
    /**
     * Field initializers run before the constructor body, so the handler and all listener fields
     * exist by the time onFinishInflate builds the player.
     */
    Handler handler = new PlayerHandler(this);
    PhoneLiveActivity activity;
    private boolean paused;

    private static final int MSG_REPORT = 0x73;
    private static final int HEART_INTERVAL = 30;
    public int heartCount;

    private int retryCount = 0;
    private final int maxRetry = 5;

    public boolean isStarted = false;
    boolean isPrepared = false;
    int videoWidth;
    int surfaceWidth;
    int surfaceHeight;
    private static final int MSG_RETRY = 0x74;
    private boolean released;

    public LiveKSYPlayerLayout(Context context) {
        this(context, null);
    }

    public LiveKSYPlayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveKSYPlayerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (PhoneLiveActivity) context;
        getStatusBarHeight();
    }

    /**
     * If the platform has no status_bar_height dimen, statusBarHeight stays 0.
     */
    private void getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        surfaceView = (SurfaceView) findViewById(R.id.live_show);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);

        // The player is built only after the holder is fetched, because initPlayer passes
        // surfaceHolder to setDisplay.
        initPlayer();
    }

    final void initPlayer() {
        mediaPlayer = new KSYMediaPlayer.Builder(activity).build();
        mediaPlayer.setOnBufferingUpdateListener(onBufferingListener);
        mediaPlayer.setOnCompletionListener(onCompletionListener);
        mediaPlayer.setOnPreparedListener(onPreparedListener);
        mediaPlayer.setOnInfoListener(onInfoListener);
        mediaPlayer.setOnVideoSizeChangedListener(onVideoSizeListener);
        mediaPlayer.setOnErrorListener(onErrorListener);
        mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
        mediaPlayer.setDisplay(surfaceHolder);
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setBufferTimeMax(5);
    }

    /**
     * After release the field is null, so startPlay, pausePlay and reportPlayStats do nothing
     * until initPlayer runs again.
     */
    final void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void onReceive(Context context, Intent intent) {}

    private final SurfaceHolder.Callback surfaceCallback = new PlayerSurfaceCallback(this);

    final void onSurfaceReady(SurfaceHolder holder) {
        post(new ShowSurfaceTask(this));
    }

    private IMediaPlayer.OnPreparedListener onPreparedListener = new PreparedListener(this);
    private IMediaPlayer.OnBufferingUpdateListener onBufferingListener = new BufferingListener(this);

    private IMediaPlayer.OnVideoSizeChangedListener onVideoSizeListener = new VideoSizeListener(this);


    private IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new SeekCompleteListener(this);
    private IMediaPlayer.OnCompletionListener onCompletionListener = new CompletionListener(this);

    private IMediaPlayer.OnErrorListener onErrorListener = new ErrorListener(this);

    public IMediaPlayer.OnInfoListener onInfoListener = new InfoListener(this);

    public void startPlay() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            paused = false;
        }
    }

    public void pausePlay() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    /**
     * Once the player is released, pending MSG_REPORT messages are removed, which ends the report
     * cycle. playmode is "a" only for a VIP with a passport, otherwise "v".
     */
    public void reportPlayStats() {
        if (this.mediaPlayer == null) {
            handler.removeMessages(MSG_REPORT);
            return;
        }

        TreeMap<String, String> params = new TreeMap<>();
        String playType = "v";
        if (!TextUtils.isEmpty(UserPrefs.getPassport())) {
            params.put("passport", UserPrefs.getPassport());
            playType = UserInfoStore.isVip() ? "a" : "v";
        }

        if (!TextUtils.isEmpty(liveDataManager.getStreamUrl())) {
            params.put("url", UrlUtil.encode(liveDataManager.getStreamUrl()));
        }
        params.put("roomid", liveDataManager.getRoomId());
        // "playCount" is sent only when heartCount equals 30; every other count is "caltime".
        params.put("msg", heartCount == HEART_INTERVAL ? "playCount" : "caltime");
        params.put("heart", "30");
        // The subtraction runs before the string concatenation: a heartCount of 90 gives tc "60".
        params.put("tc", heartCount - HEART_INTERVAL + "");
        params.put("playmode", playType);
        params.put("plat", "android");
        params.put("os", DeviceInfo.getInstance().getOsVersion());
        params.put("lf", DeviceInfo.getInstance().getLf());
        params.put("fuid", DeviceInfo.getInstance().getFuid());
        params.put("ver", KSYMediaPlayer.getVersion());

        String url = UrlUtil.buildUrl("http://report.example/stats.gif", params);
        Logger.debug("LiveKSYPlayerLayout", "url : " + url);

        com.android.volley.toolbox.StringRequest ctrReportRequest = new com.android.volley.toolbox.StringRequest(url, new ReportResponseListener(this), new ReportErrorListener(this));
        SessionManager.getInstance().addRequest(ctrReportRequest);
    }

}
