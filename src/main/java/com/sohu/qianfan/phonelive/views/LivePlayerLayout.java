/*
 * Hosts the live video: it turns a play-address reply into a stream on a texture view, sizes the
 * view to the video's shape, and keeps the stream going through stalls, errors and network
 * changes. setLiveData starts the first play; startPlay fetches a fresh address whose reply feeds
 * switchPlay. switchPlay either builds the player through initPlayer2 or reuses it through
 * startPlayback. PlayerEventListener and PlayerHandler share the flags stopped and
 * reconnectPending and the reconnectCount, which reconnectPlayer caps at five before asking the
 * user to re-enter. While a player exists, a 30 s beat sends playback stats.
 */
package com.sohu.qianfan.phonelive.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.volley.toolbox.StringRequest;
import com.sohu.player.DLog;
import com.sohu.player.DecSohuBinaryFile;
import com.sohu.player.SohuMediaPlayer;
import com.sohu.player.SohuMediaPlayerItem;
import com.sohu.qianfan.R;
import com.sohu.qianfan.aidl.LiveAidlInterface;
import com.sohu.qianfan.aidl.LiveServiceConnection;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.bean.SohuMediaPlayerHandler;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.phonelive.PhoneLiveActivity;
import com.sohu.qianfan.base.view.ConfirmDialog;
import app.runtime.DeviceInfo;
import app.log.qf.Logger;
import com.sohu.qianfan.base.util.NetStatusUtil;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.utils.UrlUtil;

import app.live.controller.LiveDataManager;
import app.util.UserPrefs;

import com.sohu.qianfan.net.SessionManager;

import java.util.TreeMap;

/**
 * 直播播放器布局
 */
public class LivePlayerLayout extends FrameLayout {

    public static final int MSG_REPORT_STATS = 115;// 流量上报
    public static final int MSG_RECONNECT = 116;// 重连视频
    public static final int MSG_CHECK_BUFFER = 117;// 缓冲检测
    /**
     * Added to statCounter at every beat; times 1000 it gives the beat's delay in milliseconds.
     */
    public static final int REPORT_INTERVAL = 30;// 视频流量上报间隔 30s
    private static final String TAG = "LivePlayerLayout";
    TextureView videoView;// 播放器view

    SohuMediaPlayer mediaPlayer;// 播放器

    LiveDataManager dataManager;// 直播数据

    private boolean playerReady;// 播放器是否已初始化
    int spareSize;
    /**
     * Becomes the video view's height in ResizeRunnable; in adjustVideoSize's landscape-screen
     * branch it holds the smaller screen dimension.
     */
    int longSide;// 一般竖屏后长边尺寸
    /**
     * Becomes the video view's width; in adjustVideoSize's landscape-screen branch it holds the
     * larger screen dimension.
     */
    int shortSide;// 一般竖屏后短边尺寸
    private boolean paused;

    /**
     * A 200 ms throttle stamp shared by startPlayback and the Wi-Fi branch of
     * onConnectivityChanged.
     */
    private long lastActionTime;// 最后连接操作时间

    /**
     * Reset to 0 in onPrepared, so the cap counts consecutive attempts that never reached a
     * prepared stream.
     */
    int reconnectCount = 0;//当前视频重连次数

    private final int maxReconnects = 5;//最大视频重连次数

    public int statCounter = 0;// 播放统计计数

    /**
     * Set by stop, release and reconnect, and cleared in onPrepared; while it is true, a buffering
     * start does not arm the reconnect timers.
     */
    public boolean stopped = false;// 中途停止播放的标识

    /**
     * True from startTimers until the reconnect fires or cancelTimers runs; the buffer check
     * reports a stall only while it is still true.
     */
    boolean reconnectPending = false;// 重连机制是否已启动
    // 是否需要根据视频尺寸调整布局
    boolean sizeAdjustPending = true;

    /**
     * Built without a Looper, so its messages run on the thread that constructs the view.
     */
    Handler handler = new PlayerHandler(this);

    // 视频播放回调
    private SohuMediaPlayerHandler playerListener = new PlayerEventListener(this);

    /**
     * 1.横竖屏 <br/>
     * =2.横屏 view进行旋转缩放 直播场景黑边处理<br/>
     * =3.竖屏 正常尺寸，宽（短边）撑满<br/>
     *
     * @param targetOrientation 切换屏幕方向
     */
    public void setOrientationRotation(float targetOrientation) {
        if (videoView != null) {
            videoView.setRotation(targetOrientation);
        }
        // The layout itself is resized, not the video view. Upright, its height takes the larger
        // screen side; otherwise it takes the smaller one, for example 1920 or 1080 on a 1080x1920
        // screen. dataManager must already be set.
        if (targetOrientation == 0) {// 竖屏 正常尺寸，宽（短边）撑满
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = Math.max(dataManager.screenHeight,
                    dataManager.screenWidth);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
        } else { // 横屏 view进行旋转缩放 直播场景黑边处理
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = Math.min(dataManager.screenHeight,
                    dataManager.screenWidth);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
        }
    }

    public LivePlayerLayout(Context context) {
        this(context, null);
    }

    public LivePlayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivePlayerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DecSohuBinaryFile.dec2SBF(QianFanContext.getContext(), null);
        // The context must be the live activity, or this cast throws.
        activity = (PhoneLiveActivity) context;
    }

    //================================================
    //========================生命周期方法==============================
    /**
     * activity的生命周期方法，重新连接视频源
     */
    public void resumePlayer() {
        // playerReady is true only between initPlayer2 and releasePlayer, so after a release this
        // does nothing until a new play builds the player again.
        if (playerReady) {
            switchPlay(false);
        }
    }


    /**
     * 暂停播放
     */
    public void pausePlayer() {
        // Only the stream stops; the player object, the stats beat and playerReady stay, so
        // resumePlayer can restart it.
        stopPlayback();
    }


    //================================================
    //========================初始化方法==============================
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        videoView = (TextureView) findViewById(R.id.live_show);
    }

    PhoneLiveActivity activity;

    /**
     * 设置数据
     *
     * @param liveData 数据管理类
     */
    public void setLiveData(LiveDataManager liveData) {
        dataManager = liveData;
        // Without preload info nothing plays; otherwise the first stream URL becomes the play
        // address and switchPlay(true) builds a fresh player.
        if (dataManager != null && dataManager.preLoadInfo != null) {
            DLog.setDLog(dataManager.preLoadInfo.isDebug);// 是否使用日志
            dataManager.playUrl = dataManager.preLoadInfo.getFirstStreamUrl();// 从外层数据中获取视频地址
            switchPlay(true);// 设置第一次播放或者继续播放
        }
    }

    // 请求直播地址并播放
    public void startPlay(String liveUrl) {
        if (dataManager == null || dataManager.preLoadInfo == null) {
            return;
        }
        // An empty argument reuses the stored first stream URL, and a non-empty one replaces it,
        // so reconnectPlayer's later startPlay(null) asks for the same address.
        if (TextUtils.isEmpty(liveUrl)) {
            liveUrl = dataManager.preLoadInfo.getFirstStreamUrl();
        } else {
            dataManager.preLoadInfo.setFirstStreamUrl(liveUrl);
        }
        // The current stream stops before the request is queued; playback resumes only when
        // PlayUrlSuccessListener gets a usable url.
        stopPlayback();// 停止当前播放
        // 获取直播地址
        StringRequest videoRequest = new StringRequest(liveUrl, new PlayUrlSuccessListener(this), new PlayUrlErrorListener(this));
        SessionManager.getInstance().addRequest(videoRequest);
    }

    /**
     * 切换播放
     *
     * @param isFirst 是否是第一次播放视频
     */
    public void switchPlay(boolean isFirst) {
        // With no network only a toast shows and nothing is started.
        if (NetStatusUtil.getNetType(activity) == NetStatusUtil.NetType.NONE) {// 无网络
            ToastUtils.show(activity, R.string.net_error);
        } else {
            // The existing player is reused unless isFirst is set; a reuse with an empty play
            // address does nothing.
            if (mediaPlayer != null && !isFirst) {// 需要继续上一次的视频
                if (!TextUtils.isEmpty(dataManager.getPlayUrl())) {
                    startPlayback();
                }
            } else {//第一次播放视频
                initPlayer2();
            }
        }

    }

    /**
     * 初始化播放器并开始播放
     */
    public void initPlayer2() {
        Logger.error("xxx", "Live -- initPlayer()");
        if (mediaPlayer == null) {
            mediaPlayer = new SohuMediaPlayer();
        }
        // A view is created and added only if the layout had no live_show child.
        if (videoView == null) {
            videoView = new TextureView(activity);
            addView(videoView);
        }

        mediaPlayer.setTextureDisplay(videoView);
        mediaPlayer.setPlayListener(playerListener);
        // The view starts in portrait shape, with the long side as height and the short side as
        // width, and the player is initialised with the same pair; adjustVideoSize corrects this
        // once the video size is known.
        shortSide = Math.min(dataManager.screenHeight,
                dataManager.screenWidth);
        longSide = Math.max(dataManager.screenHeight,
                dataManager.screenWidth);

        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        params.height = longSide;
        params.width = shortSide;
        videoView.setLayoutParams(params);
        mediaPlayer.init(shortSide, longSide);
        playerReady = true;
        startPlayback();
    }

    /**
     * 开始播放
     */
    private void startPlayback() {
        if (mediaPlayer != null) {
            long currentTime = System.currentTimeMillis();

            // ignore play requests within 200 ms of the last one
            if (currentTime - lastActionTime < 200) {
                return;
            }
            // A skipped call leaves the stamp unchanged, so the window runs from the last call
            // that actually played.
            lastActionTime = currentTime;
            mediaPlayer.setTextureDisplay(videoView);
            SohuMediaPlayerItem item = new SohuMediaPlayerItem();
            item.path = dataManager.getPlayUrl();
            item.decodeType = 1;
            item.isLiveMedia = true;
            mediaPlayer.setDataSource(item);
            // Preparation is asynchronous; PlayerEventListener.onPrepared starts the actual play.
            mediaPlayer.prepareAsync(0);
            Logger.error("xxx", "Live -- play::" + dataManager.getPlayUrl());
        }
    }

    // 停止播放视频
    public void stopPlayback() {
        if (mediaPlayer != null) {
            // stop timer if it is running
            handler.removeMessages(MSG_RECONNECT);
            // Marking the layout stopped keeps buffering events from the stopping stream from
            // arming the reconnect timers.
            stopped = true;
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }
    }

    // 完全释放播放器
    public void releasePlayer() {
        if (mediaPlayer != null) {
            stopped = true;
            // After release, the null player ends the stats beat at its next tick and makes the
            // next switchPlay build a new player.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            playerReady = false;
            // stop timer if it is running
            handler.removeMessages(MSG_RECONNECT);
        }
    }

    //==================视频尺寸调整==========================================
    final void adjustVideoSize() {
        // 忽略无效的视频尺寸，宽度不超过1920
        if (mediaPlayer != null && mediaPlayer.getVideoWidth() > 0
                && mediaPlayer.getVideoHeight() > 0
                && mediaPlayer.getVideoWidth() < 1920 && sizeAdjustPending) {
            // Only the first valid size after each prepare is used; videos 1920 or more wide are
            // ignored outright.
            sizeAdjustPending = false;
            // The height-to-width ratio is rounded to two decimals: a 720x1280 video gives
            // round(177.78)/100 = 1.78, and a 1280x720 video gives 0.56.
            float ratio = Math.round(((float) mediaPlayer.getVideoHeight() / (float) mediaPlayer.getVideoWidth()) * 100) / 100f;
            Logger.info("xxx", "Ratio layout X video: " + ratio);
            if (ratio > 1) { // 视频源为竖屏
                shortSide = Math.min(dataManager.screenHeight,
                        dataManager.screenWidth);
                longSide = Math.max(dataManager.screenHeight,
                        dataManager.screenWidth);
                // Portrait source on a 1080x1920 screen: 1080 x 1.78 rounds to 1922, which is
                // above 1920, so longSide becomes 1922 and the view runs slightly past the screen.
                // A result below longSide instead widens shortSide to longSide / ratio, so the
                // height still fills.
                int newSide = Math.round(shortSide * ratio);
                if (newSide < longSide) {
                    shortSide = Math.round(longSide / ratio);
                } else if (newSide > longSide) {
                    longSide = newSide;
                }
            } else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // 视频源为横屏 当前屏幕在横屏状态
                    setOrientationRotation(0);
                    shortSide = Math.max(dataManager.screenHeight,
                            dataManager.screenWidth);
                    longSide = Math.min(dataManager.screenHeight,
                            dataManager.screenWidth);
                    int newSide = Math.round(longSide / ratio);
                    if (newSide > shortSide) {
                        shortSide = newSide;
                    } else if (newSide < shortSide) {
                        longSide = Math.round(shortSide * ratio);
                    }
                } else {// 视频源为横屏 当前屏幕在竖屏状态
                    shortSide = Math.min(dataManager.screenHeight,
                            dataManager.screenWidth);
                    // Landscape source on an upright 1080-wide screen: the width fills, and the
                    // height becomes 1080 x 0.56, rounded to 605.
                    longSide = Math.round(shortSide * ratio);
                }
            }
            // Posting hands the resize to the view's message queue, so the layout change runs on
            // the UI thread whatever thread delivered the size event.
            scheduleResize();
            Logger.info("xxx",
                    "mMediaPlayer : " + mediaPlayer.getVideoWidth() + "X" + mediaPlayer.getVideoHeight());
            Logger.info("xxx",
                    "mLiveDataManager : " + dataManager.screenWidth + "X" + dataManager.screenHeight);
        }
    }

    private void scheduleResize() {
        post(new ResizeRunnable(this));
    }

    //================================================
    //========================广播接收==================================

    public void onConnectivityChanged(Context context, Intent intent) {
        // dataManager must be set before this path runs. Broadcasts with any other action, or
        // those arriving before preload info exists, are ignored.
        if (intent != null && dataManager.preLoadInfo != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetStatusUtil.NetType currentNetwork = NetStatusUtil.getNetType(activity);
            if (currentNetwork == NetStatusUtil.NetType.NONE) {
                stopPlayback();
                ToastUtils.show(activity, R.string.net_error);
            } else if (currentNetwork == NetStatusUtil.NetType.CELLULAR) {
                // On mobile data the user is warned, and the existing player resumes with its
                // current address.
                activity.showNetTips();
                switchPlay(false);
            } else if (currentNetwork == NetStatusUtil.NetType.WIFI) {
                // ignore network change notification within 200 ms
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastActionTime >= 200) {
                    lastActionTime = currentTime;
                    // Wi-Fi coming back triggers a full reconnect, which also uses up one of the
                    // five attempts.
                    reconnectPlayer();
                }
            }
        }
    }
    //================================================
    //========================心跳重连==================================

    /**
     * 屏幕常亮
     */
    final void keepScreenOn() {
        activity.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    /**
     * 启动重连和缓冲检测计时
     */
    final void startTimers() {
        // reconnectPending stops later buffering starts from queuing duplicate timers; a buffer
        // update at 100 percent or a prepare cancels both messages.
        reconnectPending = true;
        // 10s后重连
        handler.sendEmptyMessageDelayed(MSG_RECONNECT, 10000);
        handler.sendEmptyMessageDelayed(MSG_CHECK_BUFFER, 3000);
    }

    /**
     * 重连视频源
     */
    final void reconnectPlayer() {
        stopped = true;
        Logger.error("xx", "reconnectPlayer");
        // The count goes up on every attempt, including those that find the anchor resting.
        if (reconnectCount < maxReconnects) {
            reconnectCount++;
            // 有缓存的播放地址则使用缓存的播放地址
            Logger.error("xx", "reconnect count=" + reconnectCount);
            String playUrl = null;
            try {
                LiveAidlInterface service = LiveServiceConnection.getService();
                if (service != null) {
                    // The remote service's cached answer for the room wins over a fresh request; a
                    // RemoteException simply falls through to fetching a new address.
                    playUrl = service.queryPreload(dataManager.preLoadInfo.getRoomId());
                    if (TextUtils.equals(playUrl, "rest")) {//休息
                        // A rest answer hands control to the activity's anchor-status handling and
                        // ends this attempt without playing.
                        activity.onAnchorStatusChanged((CustomRoomBroadcastMessage.AnchorStatusChangeBC) null);
                        return;
                    }
                }
            } catch (RemoteException e) {
            }
            if (TextUtils.isEmpty(playUrl)) {//重连
                // With no cached address, a new play-address request is sent for the stored stream
                // URL.
                startPlay(null);
            } else {//使用缓存的地址
                Logger.error("xx", "play url from aidl main process cache");
                stopPlayback();
                dataManager.playUrl = playUrl;
                try {
                    // The 200 ms pause outlasts startPlayback's 200 ms throttle, so the restart is
                    // not dropped when lastActionTime was just stamped, as the Wi-Fi branch does.
                    Thread.sleep(200);
                    switchPlay(false);
                } catch (InterruptedException e) {
                }
            }
        } else {
            // After the fifth failed attempt, the pending reconnect is dropped and a dialog asks
            // the user to re-enter. Later calls keep landing here until onPrepared resets the
            // count.
            handler.removeMessages(MSG_RECONNECT);
            new ConfirmDialog(activity, R.string.error_play_reenter,
                    R.string.confirm).show();
        }
    }

//===========================================================================================================================
//=====================================流量上报==========================================
    /**
     * 流量上报
     */
    public void reportStats() {
        if (mediaPlayer == null) {// 退出房间
            // Removing the pending beat message here means no further reports are sent until a new
            // prepare starts the beat again.
            handler.removeMessages(MSG_REPORT_STATS);
            return;
        }
        TreeMap params = new TreeMap<>();
        String playmode = "v";
        // Logged-in viewers send their passport, and the room's own anchor reports mode a instead
        // of v.
        if (!TextUtils.isEmpty(UserPrefs.getPassport())) {
            params.put("passport", UserPrefs.getPassport());
            if (dataManager.isAnchorSelf()) {// 主播
                playmode = "a";
            }
        }
        if (!TextUtils.isEmpty(dataManager.getPlayUrl())) {
            params.put("url", UrlUtil.percentEncode(dataManager.getPlayUrl()));
        }
        params.put("roomid", dataManager.getRoomId());
        // statCounter gains 30 before each call, so the first report of a fresh beat sends msg
        // playCount with tc 0, and later ones send caltime with tc 30, 60 and so on.
        params.put("msg", statCounter == 30 ? "playCount" : "caltime");
        params.put("heart", "30");
        params.put("tc", (statCounter - 30) + "");
        params.put("playmode", playmode);
        params.put("plat", "android");
        params.put("os", DeviceInfo.getInstance().getOs());
        params.put("lf", DeviceInfo.getInstance().getLf());
        params.put("fuid", DeviceInfo.getInstance().getFuid());
        params.put("ver", mediaPlayer.getVersion());
        String url = UrlUtil.buildUrl("http://stats.example/s.gif", params);
        Logger.debug(TAG, "url : "+url);

        StringRequest statRequest = new StringRequest(url,
                new StatsSuccessListener(this), new StatsErrorListener(this));
        SessionManager.getInstance().addRequest(statRequest);
    }

    /** The stats beat every 30 s, the reconnect after a 10 s stall and the 3 s buffer check. */
    static class PlayerHandler extends Handler {
        private final LivePlayerLayout owner;

        PlayerHandler(LivePlayerLayout owner) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_REPORT_STATS:
                    // The counter grows before the report, so reportStats sees 30 on the first
                    // beat.
                    owner.statCounter += REPORT_INTERVAL;
                    owner.reportStats();
                    // The beat stops rescheduling itself once the player is released.
                    if (owner.mediaPlayer != null) {
                        sendEmptyMessageDelayed(MSG_REPORT_STATS, REPORT_INTERVAL * 1000L);
                    }
                    break;
                case MSG_RECONNECT:
                    // The flag is cleared first, so a later buffering start can arm fresh timers
                    // even if this reconnect does not recover.
                    owner.reconnectPending = false;
                    owner.reconnectPlayer();
                    break;
                case MSG_CHECK_BUFFER:
                    // Still stalled after 3 s: the stall is reported with the room's stats.
                    if (owner.reconnectPending && owner.dataManager != null && owner.dataManager.preLoadInfo != null) {
                        owner.activity.reportStat(owner.dataManager.preLoadInfo.isAudio(), 0, 3);
                    }
                    break;
            }
        }
    }

    /**
     * Player events: once prepared the stream plays, the reconnect count starts over and the stats
     * beat begins; a stall starts the reconnect timers, an error or the stream's end reconnects.
     */
    static class PlayerEventListener extends SohuMediaPlayerHandler {
        private final LivePlayerLayout owner;

        PlayerEventListener(LivePlayerLayout owner) {
            this.owner = owner;
        }

        @Override
        public void onPrepared() {
            // A prepare that arrives after release is ignored.
            if (owner.mediaPlayer == null) {
                return;
            }
            owner.mediaPlayer.play();
            owner.stopped = false;
            // A successful prepare restores all five reconnect attempts and allows one more size
            // adjustment.
            owner.reconnectCount = 0;
            owner.sizeAdjustPending = true;
            cancelTimers();
            owner.keepScreenOn();
            owner.activity.resetOverlay();
            // A beat that is already running keeps its count across reconnects; only a new beat
            // starts again from zero.
            if (!owner.handler.hasMessages(MSG_REPORT_STATS)) {
                owner.statCounter = 0;
                owner.handler.sendEmptyMessageDelayed(MSG_REPORT_STATS, REPORT_INTERVAL * 1000L);
            }
        }

        @Override
        public void onBufferingStart() {
            // Stalls after a stop, or while the timers are already armed, are ignored.
            if (!owner.reconnectPending && !owner.stopped) {
                owner.startTimers();
            }
        }

        @Override
        public void onBufferingUpdate(int percent, int extra) {
            // A full buffer means the stall ended before the 10 s reconnect, so both timers are
            // dropped.
            if (percent >= 100) {
                cancelTimers();
            }
        }

        @Override
        public void onErrorReport(int errorCode, int extra) {
            Logger.error(TAG, "onErrorReport(" + errorCode + ", " + extra + ")");
            cancelTimers();
            // Errors and the stream's end both go straight to a reconnect without waiting for the
            // timers.
            owner.reconnectPlayer();
        }

        @Override
        public void onComplete() {
            cancelTimers();
            owner.reconnectPlayer();
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            owner.adjustVideoSize();
        }

        private void cancelTimers() {
            owner.handler.removeMessages(MSG_RECONNECT);
            owner.handler.removeMessages(MSG_CHECK_BUFFER);
            owner.reconnectPending = false;
        }
    }

    /** The play-address reply: JSON whose "url" is the stream; without one the connect error shows. */
    static class PlayUrlSuccessListener implements com.android.volley.Response.Listener<String> {
        private final LivePlayerLayout owner;

        PlayUrlSuccessListener(LivePlayerLayout owner) {
            this.owner = owner;
        }

        @Override
        public void onResponse(String response) {
            String url = null;
            if (!TextUtils.isEmpty(response)) {
                try {
                    // A missing url key gives an empty string, which is treated like an unreadable
                    // reply.
                    url = new org.json.JSONObject(response).optString("url");
                } catch (org.json.JSONException e) {
                    Logger.error(TAG, "play url reply unreadable: " + response);
                }
            }
            if (TextUtils.isEmpty(url)) {
                ToastUtils.show(owner.activity, R.string.error_connect_service);
            } else {
                owner.dataManager.playUrl = url;
                // Passing mediaPlayer == null builds a player only when none exists; otherwise the
                // existing one restarts with the new address.
                owner.switchPlay(owner.mediaPlayer == null);
            }
        }
    }

    static class PlayUrlErrorListener implements com.android.volley.Response.ErrorListener {
        private final LivePlayerLayout owner;

        PlayUrlErrorListener(LivePlayerLayout owner) {
            this.owner = owner;
        }

        @Override
        public void onErrorResponse(com.android.volley.VolleyError error) {
            ToastUtils.show(owner.activity, R.string.error_connect_service);
        }
    }

    /** The video view takes the size adjustVideoSize worked out. */
    static class ResizeRunnable implements Runnable {
        private final LivePlayerLayout owner;

        ResizeRunnable(LivePlayerLayout owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            if (owner.videoView == null) {
                return;
            }
            ViewGroup.LayoutParams params = owner.videoView.getLayoutParams();
            // Width takes shortSide and height takes longSide, matching the portrait sizing in
            // initPlayer2.
            params.width = owner.shortSide;
            params.height = owner.longSide;
            owner.videoView.setLayoutParams(params);
        }
    }

    static class StatsSuccessListener implements com.android.volley.Response.Listener<String> {
        private final LivePlayerLayout owner;

        StatsSuccessListener(LivePlayerLayout owner) {
            this.owner = owner;
        }

        @Override
        public void onResponse(String response) {
            Logger.debug(TAG, "stats reported, count " + owner.statCounter);
        }
    }

    static class StatsErrorListener implements com.android.volley.Response.ErrorListener {
        private final LivePlayerLayout owner;

        StatsErrorListener(LivePlayerLayout owner) {
            this.owner = owner;
        }

        @Override
        public void onErrorResponse(com.android.volley.VolleyError error) {
            Logger.debug(TAG, "stats report failed, count " + owner.statCounter);
        }
    }
}
