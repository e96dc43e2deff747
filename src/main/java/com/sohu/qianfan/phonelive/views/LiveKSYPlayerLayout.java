/*
 * Plays a live stream in a SurfaceView through the KSY media player, restarts it after an error or
 * completion, and sends a play report every 30 s. initPlayer builds the player and wires listener
 * objects that write back into the layout's package-level fields. The surface callback hands the
 * holder to the player once the surface exists. PlayerHandler runs on the main looper and holds
 * the layout weakly. It drives two loops: MSG_REPORT, started by onPrepared and repeated while a
 * player exists, and MSG_RETRY, sent 3 s after a failure and capped by retryCount. reportPlayStats
 * reads liveDataManager without a null check, so it must be set before the stream prepares.
 */
package com.sohu.qianfan.phonelive.views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.lang.ref.WeakReference;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;

public class LiveKSYPlayerLayout extends FrameLayout {
    private static final String TAG = "LiveKSYPlayerLayout";

    /**
     * Set in onFinishInflate before initPlayer runs, because initPlayer passes the holder to the
     * player.
     */
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    KSYMediaPlayer mediaPlayer;

    /**
     * Stays 0 when the platform has no status_bar_height dimen.
     */
    int statusBarHeight;
    ExecutorService executor;
    LiveDataManager liveDataManager;
    /**
     * Created when the fields are initialized, before the constructor body runs.
     */
    Handler handler = new PlayerHandler(this);
    PhoneLiveActivity activity;
    /**
     * Set by startPlay and pausePlay. onPrepared and the MSG_RETRY restart start playback only
     * while it is false.
     */
    private boolean paused;

    private static final int MSG_REPORT = 0x73;
    private static final int HEART_INTERVAL = 30;
    /**
     * Counts play time in steps of HEART_INTERVAL seconds. onPrepared resets it to 0, and each
     * MSG_REPORT adds 30.
     */
    public int heartCount;

    /**
     * Restarts since the last successful prepare. scheduleRetry stops scheduling once it reaches
     * maxRetry, which is 5.
     */
    private int retryCount = 0;
    private final int maxRetry = 5;

    /**
     * Set true in onPrepared when not paused. Nothing in this class sets it back to false.
     */
    public boolean isStarted = false;
    boolean isPrepared = false;
    /**
     * Written by the video-size listener and the surface callback.
     */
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

    private void getStatusBarHeight() {
        // getIdentifier returns 0 for an unknown name, so the > 0 check leaves the height at 0 on
        // such a platform.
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

        initPlayer();
    }

    /**
     * Also called from MSG_RETRY after releasePlayer. A retry therefore gets a new player with the
     * same listener objects and the current surface holder.
     */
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
     * Nulling the field ends the report loop: the next MSG_REPORT sees no player, removes pending
     * reports and does not reschedule.
     */
    final void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void onReceive(Context context, Intent intent) {}

    private final SurfaceHolder.Callback surfaceCallback = new PlayerSurfaceCallback(this);

    /**
     * Posted rather than run inline, so the holder is handed to the player after surfaceCreated
     * has returned.
     */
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

    /**
     * Does nothing before initPlayer or after releasePlayer, and paused is cleared only when a
     * player exists.
     */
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
     * Builds a GET report from the play url, room id, heart counters and device fields, and queues
     * it on the shared Volley session. The TreeMap keeps the query keys in sorted order. For
     * example, the first tick has heartCount 30, giving msg playCount and tc 0. The second tick
     * has 60, giving msg caltime and tc 30.
     */
    public void reportPlayStats() {
        if (this.mediaPlayer == null) {
            handler.removeMessages(MSG_REPORT);
            return;
        }

        TreeMap<String, String> params = new TreeMap<>();
        String playType = "v";
        // With a passport, playmode is "a" for a VIP and "v" otherwise. Without a passport it
        // stays "v".
        if (!TextUtils.isEmpty(UserPrefs.getPassport())) {
            params.put("passport", UserPrefs.getPassport());
            playType = UserInfoStore.isVip() ? "a" : "v";
        }

        // The url parameter is percent-encoded and left out when the play url is empty.
        if (!TextUtils.isEmpty(liveDataManager.getPlayUrl())) {
            params.put("url", UrlUtil.percentEncode(liveDataManager.getPlayUrl()));
        }
        params.put("roomid", liveDataManager.getRoomId());
        params.put("msg", heartCount == HEART_INTERVAL ? "playCount" : "caltime");
        // The heart value is the fixed text "30", which matches HEART_INTERVAL.
        params.put("heart", "30");
        params.put("tc", heartCount - HEART_INTERVAL + "");
        params.put("playmode", playType);
        params.put("plat", "android");
        params.put("os", DeviceInfo.getInstance().getOsVersion());
        params.put("lf", DeviceInfo.getInstance().getLf());
        params.put("fuid", DeviceInfo.getInstance().getFuid());
        params.put("ver", KSYMediaPlayer.getVersion());

        String url = UrlUtil.buildUrl("https://report.example/stats.gif", params);
        Logger.debug("LiveKSYPlayerLayout", "url : " + url);

        // Both listeners only log, so a failed report is not resent.
        com.android.volley.toolbox.StringRequest ctrReportRequest = new com.android.volley.toolbox.StringRequest(url, new ReportResponseListener(this), new ReportErrorListener(this));
        SessionManager.getInstance().addRequest(ctrReportRequest);
    }


    /**
     * Sends a play report every HEART_INTERVAL seconds once the stream is prepared, and restarts
     * the player when a retry is due.
     */
    static class PlayerHandler extends Handler {
        private final WeakReference<LiveKSYPlayerLayout> layoutRef;

        PlayerHandler(LiveKSYPlayerLayout layout) {
            // Using the main looper runs messages on the UI thread. The weak reference lets a
            // queued message outlive a discarded layout without keeping it alive.
            super(Looper.getMainLooper());
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveKSYPlayerLayout layout = layoutRef.get();
            if (layout == null) {
                return;
            }
            switch (msg.what) {
                case MSG_REPORT:
                    // The first report goes out at heartCount 30, the play count; later ones are
                    // play time.
                    layout.heartCount += HEART_INTERVAL;
                    layout.reportPlayStats();
                    // The loop continues only while a player exists, so releasing the player ends
                    // it.
                    if (layout.mediaPlayer != null) {
                        sendEmptyMessageDelayed(MSG_REPORT, HEART_INTERVAL * 1000L);
                    }
                    break;
                case MSG_RETRY:
                    // Full restart: the old player is released, isPrepared is cleared, a new
                    // player is built, and it is started unless paused.
                    layout.releasePlayer();
                    layout.isPrepared = false;
                    layout.initPlayer();
                    if (!layout.paused) {
                        layout.startPlay();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Follows the player surface: its size, and when it is ready to show.
     */
    static class PlayerSurfaceCallback implements SurfaceHolder.Callback {
        private final LiveKSYPlayerLayout layout;

        PlayerSurfaceCallback(LiveKSYPlayerLayout layout) {
            this.layout = layout;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            layout.onSurfaceReady(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            layout.surfaceWidth = width;
            layout.surfaceHeight = height;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.debug(TAG, "surfaceDestroyed");
        }
    }

    /**
     * Hands the ready surface to the player and shows it.
     */
    static class ShowSurfaceTask implements Runnable {
        private final LiveKSYPlayerLayout layout;

        ShowSurfaceTask(LiveKSYPlayerLayout layout) {
            this.layout = layout;
        }

        @Override
        public void run() {
            // The player may be null after releasePlayer, but the surface is still made visible.
            if (layout.mediaPlayer != null) {
                layout.mediaPlayer.setDisplay(layout.surfaceHolder);
            }
            layout.surfaceView.setVisibility(VISIBLE);
        }
    }

    /**
     * The stream is ready: it plays unless the room is paused, the retries start over and the
     * play reports begin.
     */
    static class PreparedListener implements IMediaPlayer.OnPreparedListener {
        private final LiveKSYPlayerLayout layout;

        PreparedListener(LiveKSYPlayerLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onPrepared(IMediaPlayer player) {
            // When paused, the stream stays prepared but not started, and isStarted is left as it
            // was.
            layout.isPrepared = true;
            // A stream that prepares again gets its full five retries back.
            layout.retryCount = 0;
            if (!layout.paused) {
                layout.startPlay();
                layout.isStarted = true;
            }
            // Resetting heartCount and removing pending reports makes a re-prepare start a single
            // report loop from zero. The immediate MSG_REPORT produces the playCount report at
            // heartCount 30.
            layout.heartCount = 0;
            layout.handler.removeMessages(MSG_REPORT);
            layout.handler.sendEmptyMessage(MSG_REPORT);
        }
    }

    static class BufferingListener implements IMediaPlayer.OnBufferingUpdateListener {
        private final LiveKSYPlayerLayout layout;

        BufferingListener(LiveKSYPlayerLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onBufferingUpdate(IMediaPlayer player, int percent) {
            Logger.debug(TAG, "buffering " + percent + "%");
        }
    }

    /**
     * Keeps the stream's video width.
     */
    static class VideoSizeListener implements IMediaPlayer.OnVideoSizeChangedListener {
        private final LiveKSYPlayerLayout layout;

        VideoSizeListener(LiveKSYPlayerLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onVideoSizeChanged(IMediaPlayer player, int width, int height, int sarNum, int sarDen) {
            layout.videoWidth = width;
        }
    }

    static class SeekCompleteListener implements IMediaPlayer.OnSeekCompleteListener {
        private final LiveKSYPlayerLayout layout;

        SeekCompleteListener(LiveKSYPlayerLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onSeekComplete(IMediaPlayer player) {
            Logger.debug(TAG, "seek complete");
        }
    }

    /**
     * A live stream does not end by itself: its end is a dropped stream, which is retried.
     */
    static class CompletionListener implements IMediaPlayer.OnCompletionListener {
        private final LiveKSYPlayerLayout layout;

        CompletionListener(LiveKSYPlayerLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onCompletion(IMediaPlayer player) {
            layout.scheduleRetry();
        }
    }

    static class ErrorListener implements IMediaPlayer.OnErrorListener {
        private final LiveKSYPlayerLayout layout;

        ErrorListener(LiveKSYPlayerLayout layout) {
            this.layout = layout;
        }

        @Override
        public boolean onError(IMediaPlayer player, int what, int extra) {
            Logger.debug(TAG, "play error " + what + "/" + extra);
            layout.scheduleRetry();
            // Returning true tells the player that the layout has handled the error.
            return true;
        }
    }

    static class InfoListener implements IMediaPlayer.OnInfoListener {
        private final LiveKSYPlayerLayout layout;

        InfoListener(LiveKSYPlayerLayout layout) {
            this.layout = layout;
        }

        @Override
        public boolean onInfo(IMediaPlayer player, int what, int extra) {
            Logger.debug(TAG, "play info " + what + "/" + extra);
            // Returning false leaves info events unhandled; they are only logged.
            return false;
        }
    }

    /**
     * Restarts the player after three seconds, at most maxRetry times in a row; a prepared stream
     * resets the count.
     */
    final void scheduleRetry() {
        if (retryCount < maxRetry) {
            retryCount++;
            // A pending retry is removed first, so an error and a completion close together cause
            // one restart, though both calls add to retryCount.
            handler.removeMessages(MSG_RETRY);
            handler.sendEmptyMessageDelayed(MSG_RETRY, 3000);
        }
    }

    /** The play report is sent and forgotten; its answer is only logged. */
    static class ReportResponseListener implements Response.Listener<String> {
        private final LiveKSYPlayerLayout layout;

        ReportResponseListener(LiveKSYPlayerLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onResponse(String response) {
            Logger.debug(TAG, "report sent, heart " + layout.heartCount);
        }
    }

    static class ReportErrorListener implements Response.ErrorListener {
        private final LiveKSYPlayerLayout layout;

        ReportErrorListener(LiveKSYPlayerLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.debug(TAG, "report failed, heart " + layout.heartCount);
        }
    }
}
