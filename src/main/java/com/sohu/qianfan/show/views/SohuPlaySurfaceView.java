/*
 * Plays a live stream inside the hosting ShowActivity and sends playback statistics over HTTP. A
 * play URL comes either from the preload cache of a bound service or from an HTTP request, and is
 * stored in playUrl. startPlayback then either creates and configures the media player through
 * initPlayer, or hands the URL straight to the existing player through playCurrentUrl.
 * playCurrentUrl drops calls that come within 200 ms of the last one. stopPlayback and
 * releasePlayer both cancel any pending delayed reconnect; only releasePlayer clears isPlaying,
 * which is the flag resumePlayback checks. reconnectPlayer allows at most MAX_RECONNECT attempts
 * before it only shows a toast.
 */
package com.sohu.qianfan.show.views;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.StringRequest;
import com.sohu.player.SohuMediaPlayer;
import com.sohu.player.SohuMediaPlayerItem;
import com.sohu.qianfan.R;
import com.sohu.qianfan.aidl.LiveAidlInterface;
import com.sohu.qianfan.aidl.LiveServiceConnection;
import com.sohu.qianfan.base.util.NetStatusUtil;
import com.sohu.qianfan.bean.SohuMediaPlayerHandler;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.ui.activity.ShowActivity;
import com.sohu.qianfan.utils.DateUtils;
import app.runtime.DeviceInfo;
import app.log.qf.Logger;
import com.sohu.qianfan.utils.LivePreloader;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.utils.UrlUtil;

import com.sohu.qianfan.net.SessionManager;

import java.util.TreeMap;

/**
 * 直播播放的SurfaceView
 */
public class SohuPlaySurfaceView extends SurfaceView {

    /**
     * Log tag used by the stat and play-count reports when they log the built URL.
     */
    public static String TAG = "SohuPlayerSurfaceView";

    /** 播放计数间隔 */
    public static final int PLAY_COUNT_INTERVAL = 30;


    /**
     * Cast from the constructor's context, so this view can only be created with a ShowActivity;
     * any other context throws ClassCastException.
     */
    ShowActivity activity;
    /** 播放器 */
    SohuMediaPlayer mediaPlayer;
    private String roomInfoTime;
    /**
     * Formatted timestamp taken when requestPlayUrl sends its request; it is only read by
     * copyPlayerLog.
     */
    private String rtmpParseTime;

    /** 播放地址 */
    String playUrl;
    /**
     * Fetched from the activity the first time copyPlayerLog runs, then reused.
     */
    private ClipboardManager clipboardManager;

    /** 播放计时 */
    public int playCount;

    /** 信息流buffer计数 */
    int bufferCount;

    /** 开始或恢复播放的时间 */
    private long lastPlayTime;

    /**
     * Message code that reportPlayCount removes from the handler when there is no player.
     */
    public static final int RECONNECT_DELAY_MSG = 115;
    /**
     * Message code posted with a 10 s delay by scheduleReconnectTimeout; stopPlayback and
     * releasePlayer remove it.
     */
    public static final int RECONNECT_MSG = 116;

    /**
     * Counts reconnect attempts. The code here only increments it, and once it reaches
     * MAX_RECONNECT every later reconnectPlayer call just shows a toast.
     */
    int reconnectCount = 0;
    private final int MAX_RECONNECT = 5;
    long reconnectTime = 0;

    /**
     * Receives the delayed reconnect messages; it is built with a reference to this view.
     */
    Handler handler;

    /** 是否停止了 */
    public boolean isStopped = false;

    /** 是否等待重连 */
    boolean reconnectPending = false;

    /** 是否正在播放 */
    boolean isPlaying;

    public SohuPlaySurfaceView(Context context) {
        this(context, null);
    }

    public SohuPlaySurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SohuPlaySurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both the activity reference and the two listeners are fixed here, before any playback
        // method can run.
        activity = (ShowActivity) context;
        handler = new ReconnectHandler(this);
        playerHandler = new PlayerListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /** 设置10秒后尝试重连 */
    final void scheduleReconnectTimeout() {
        // The flag is set before posting. The message fires 10 s later unless stopPlayback or
        // releasePlayer removes it first.
        reconnectPending = true;
        // 启动延时重连
        handler.sendEmptyMessageDelayed(RECONNECT_MSG, 10000);
    }

    /** 重连 */
    public void reconnectPlayer() {
        if (activity == null)
            return;
        // Marks playback as stopped before any new URL is resolved.
        isStopped = true;

        Logger.e("xxx", "reconnectPlayer");
        // Shows the preparing cover during the whole reconnect, including the path that ends with
        // only a toast.
        activity.setPrepareCoverVisibility(View.VISIBLE);

        // 当可重连次数还有时
        if (reconnectCount < MAX_RECONNECT) {
            reconnectCount++;

            String playPath = null;
            isStopped = true;

            Logger.e("xxx", "reconnect count=" + reconnectCount);

            try {
                // If the service is not available, playPath stays null and the code falls through
                // to the HTTP request below.
                LiveAidlInterface iPlayerService = LiveServiceConnection.getService();
                if (iPlayerService != null) {
                    playPath = iPlayerService.queryPreload(activity.preLoadInfo.getRoomId());
                    // A preload answer of "rest" means the anchor is resting. The activity is told
                    // with a null broadcast, and no playback is started.
                    if (TextUtils.equals(playPath, "rest")) {
                        activity.onAnchorStatusChange((CustomRoomBroadcastMessage.AnchorStatusChangeBC) null); // 主播休息中
                        return;
                    }
                }
            } catch (RemoteException e) {
                // ignore
            }
            // The URL is empty either because the cache had nothing or because the remote call
            // threw; activity.audioOnly is passed through as the forceM3u8 flag.
            if (TextUtils.isEmpty(playPath)) {
                requestPlayUrl(activity.audioOnly);
            } else {
                Logger.e("xx", "play url from aidl main process cache");
                // Stops the current stream before switching to the cached URL, so the player is
                // not left on the old source.
                stopPlayback();
                playUrl = playPath;
                boolean oldPlay = isPlaying;
                startPlayback(false);
                // isPlaying only changes when startPlayback had to run initPlayer. For example, if
                // oldPlay is false and initPlayer sets isPlaying to true, playCurrentUrl runs a
                // second time, but the 200 ms throttle skips it if initPlayer's own play call was
                // under 200 ms earlier.
                if(oldPlay != isPlaying){
                    playCurrentUrl();
                }
            }

        } else {
            // Reached after 5 attempts.
            ToastUtils.show(activity, R.string.error_play_reenter);
        }

    }

    /** 请求http播放地址 */
    public void requestPlayUrl(boolean forceM3u8) {
        // No activity or no preload info means there is nothing to build a URL from.
        if (activity == null || activity.preLoadInfo == null)
            return;
        // 请求播放地址
        String url = LivePreloader.getPlayUrl(activity.preLoadInfo, forceM3u8);
        // Stored so that playFirstStream and copyPlayerLog can later read the same URL.
        activity.preLoadInfo.setFirstStreamUrl(url);
        // Stops the old stream now, so nothing keeps playing while the request is pending.
        stopPlayback();
        rtmpParseTime = DateUtils.formatMillis(System.currentTimeMillis());
        StringRequest request = new StringRequest(url,
                new PlayUrlSuccessListener(this),
                new PlayUrlErrorListener(this));
        // The request is queued; the listeners handle its result asynchronously.
        SessionManager.getInstance().add(request);
    }

    /**
     * 播放第一条流
     */
    public void playFirstStream() {
        if (activity == null || activity.preLoadInfo == null)
            return;
        playUrl = activity.preLoadInfo.getFirstStreamUrl();
        // Passing true forces initPlayer even when a player already exists, so the display and
        // listeners are bound again before the first stream plays.
        startPlayback(true);
        // A heartbeat is sent each time the first stream starts; it is skipped for anonymous
        // users.
        reportHeartbeat();
    }

    /** 开始播放 */
    public void startPlayback(boolean forceInit) {
        NetStatusUtil.NetType networkType = NetStatusUtil.getNetType(activity);
        // With no network, only a toast is shown; the player state and isPlaying are left
        // unchanged.
        if (networkType == NetStatusUtil.NetType.NONE) {
            ToastUtils.show(activity, R.string.net_error);

        } else if (mediaPlayer == null || forceInit) {
            initPlayer();
        } else {

            // An existing player is only restarted when there is a URL to play.
            if (!TextUtils.isEmpty(playUrl)) {
                playCurrentUrl();
            }

        }
    }

    /**
     * Reuses an existing player instance and only configures it when the device supports the
     * player. Otherwise isPlaying stays false and nothing is played.
     */
    private void initPlayer() {
        if (mediaPlayer == null)
            mediaPlayer = new SohuMediaPlayer();

        boolean isSohuPlayer = SohuMediaPlayer.isSupportSohuPlayer();
        Logger.e("xxx", "init first player -- isSupportSohuPlayer=" + isSohuPlayer);

        if (isSohuPlayer) {// 初始化直播连接库
            mediaPlayer.setDisplay(this);
            mediaPlayer.setPlayListener(playerHandler);
            mediaPlayer.setDisplayCallback(new DisplayCallback(this));

            // The width follows the screen width and the height follows activity.playerHeight,
            // while the player itself is initialised with the full screen size.
            getLayoutParams().width = activity.screenWidth;
            getLayoutParams().height = activity.playerHeight;

            mediaPlayer.init(activity.screenWidth, activity.screenHeight);
            // Set before the first play so that resumePlayback and reconnectPlayer treat the
            // player as active.
            isPlaying = true;
            // 添加播放链接
            playCurrentUrl();
        }
    }


    /** 调整surface大小 */
    final void adjustSurfaceSize(int vWidth, int vHeight, int sWidth, int sHeight) {
        // 视频高宽比
        float vRatio = Math.round((vHeight + 0.0f) / (vWidth + 0.0f) * 100) / (float) 100;
        // surface高宽比
        float sRatio = Math.round((sHeight + 0.0f) / (sWidth + 0.0f) * 100) / (float) 100;

        // Both ratios are height/width rounded to two decimals. For a 720x1280 video, vRatio is
        // 1.78; for a 1080x608 surface, sRatio is 0.56. The video is taller, so the width becomes
        // (int)(608/1.78+0.5) = 342.
        if (vRatio > sRatio) { // 视频比窗口更细长
            sWidth = (int) ((float) sHeight / vRatio + 0.5f);

            setSurfaceSize(sWidth, sHeight);

        } else if (vRatio < sRatio) {// 窗口比视频更细长
            // For a 1280x720 video, vRatio is 0.56; for a 1080x1920 surface, sRatio is 1.78. The
            // height becomes (int)(1080*0.56+0.5) = 605. Equal ratios leave the size untouched.
            sHeight = (int) (sWidth * vRatio + 0.5f);

            setSurfaceSize(sWidth, sHeight);
        }

    }

    /** 调整surfaceview大小
     * @param width 宽
     * @param height 高 */
    private void setSurfaceSize(int width, int height) {
        ViewGroup.LayoutParams params = this.getLayoutParams();
        params.width = width;
        params.height = height;
        // Setting the params back is what makes the view lay itself out again at the new size.
        this.setLayoutParams(params);
    }

    /** 播放当前地址 */
    final void playCurrentUrl() {
        // Without a player there is nothing to feed; startPlayback or initPlayer must run first.
        if (mediaPlayer == null)
            return;
        long t = System.currentTimeMillis();
        long dtime = t - lastPlayTime;
        // The throttle works from lastPlayTime. For example, a call at t=1000 after a play at
        // t=900 gives dtime = 100, so it is skipped and lastPlayTime stays 900. Because
        // lastPlayTime starts at 0, the first call always passes.
        if (dtime >= 200) {// 距离上次播放/恢复播放大于200ms，才允许执行play

            lastPlayTime = t;
            Logger.e("xx", "play()-->" + playUrl);

            // The display is bound again on every play, because stop may have detached it.
            mediaPlayer.setDisplay(this);

            SohuMediaPlayerItem playerItem = new SohuMediaPlayerItem();
            playerItem.path = playUrl;
            playerItem.decodeType = 1;
            // The item is marked as live media.
            playerItem.isLiveMedia = true;

            mediaPlayer.setDataSource(playerItem);
            mediaPlayer.prepareAsync(0);
        }

    }

    /** 停止播放 */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            // Cancels the pending delayed reconnect so it cannot restart a stream that was stopped
            // on purpose. isPlaying is left true so resumePlayback can restart.
            handler.removeMessages(RECONNECT_MSG);// 移除延时重连
            isStopped = true;
            mediaPlayer.stop();
        }
    }

    /** 释放播放器 */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            isStopped = true;
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            // Clearing isPlaying makes resumePlayback do nothing until playback is initialised
            // again.
            isPlaying = false;
            handler.removeMessages(RECONNECT_MSG);// 移除延时重连
        }
    }

    /** 上报播放统计 */
    public void reportPlayStats() {
        // Needs a URL, a live player and the activity, because every value below is read from
        // them.
        if (TextUtils.isEmpty(playUrl) || mediaPlayer == null || activity == null)
            return;

        TreeMap map = new TreeMap();
        map.put("rid", activity.liveDataManager.getRoomId());

        if (!TextUtils.isEmpty(activity.liveDataManager.getUserId())) {
            map.put("uid", activity.liveDataManager.getUserId());
        } else {
            // Anonymous users are reported with uid "-1".
            map.put("uid", "-1");
        }

        // The code rate is the sum of the audio and video bytes per second.
        map.put("coderate", "" + (mediaPlayer.GetAudioBytesPerSecond() + mediaPlayer.GetVideoBytesPerSecond()));
        map.put("resolution", mediaPlayer.getVideoWidth() + "*" + mediaPlayer.getVideoHeight());

        map.put("buffer", "" + bufferCount);

        map.put("mode", "v");
        map.put("code", "9");

        String cdnIp = "";
        // Takes the cip query value from the URL. For example, ".../live?a=1&cip=x" splits into
        // ".../live", "a=1" and "cip=x", so cdnIp is "x". A bare "cip=" splits to one element and
        // gives "". Only the first cip is used.
        String[] queryStrArr = playUrl.split("[?&]");
        for (String query : queryStrArr) {
            String[] param = query.split("=");
            if (TextUtils.equals(param[0], "cip")) {
                cdnIp = param.length > 1 ? param[1] : "";
                break;
            }
        }

        // The CDN parameter is omitted entirely when no cip value was found.
        if (!TextUtils.isEmpty(cdnIp))
            map.put("cdnip", cdnIp);

        map.put("network", DeviceInfo.getInstance().getNetworkType());
        map.put("plat", "android");
        map.put("ver", DeviceInfo.getInstance().getVersionName());
        map.put("os", "" + DeviceInfo.getInstance().getOsVersion());
        String model = DeviceInfo.getInstance().getModel();
        // A model equal to the literal "model" is left out; spaces in the model are replaced by
        // %20 by hand.
        if (!"model".equals(model)) {
            if (model.contains(" ")) {
                model = model.replace(" ", "%20");
            }
            map.put("model", model);
        }

        String uniqId = DeviceInfo.getInstance().getImei();
        // IMEI and MAC values equal to their literal names "imei" and "mac" are left out.
        if (!"imei".equals(uniqId)) {
            map.put("uniqId", uniqId);
        }

        String mac = DeviceInfo.getInstance().getMac();
        if (!"mac".equals(mac)) {
            map.put("mac", mac);
        }

        // TreeMap keeps the parameter keys in sorted order.
        String url = UrlUtil.buildUrl("http://stat.example/qf.gif", map);

        Logger.d(TAG, "url : " + url);

        StringRequest request = new StringRequest(url,
                new StatSuccessListener(this),
                new StatErrorListener(this));
        SessionManager.getInstance().add(request);
    }

    /** 发送心跳 */
    private void reportHeartbeat() {
        // Anonymous users send no heartbeat.
        if (TextUtils.isEmpty(activity.liveDataManager.getUserId()))
            return;
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("roomId", activity.liveDataManager.getRoomId());
        map.put("anchorUid", activity.liveDataManager.getAnchorUid());
        map.put("vtype", "3");
        map.put("uid", activity.liveDataManager.getUserId());

        map.put("c", "10");

        String url = UrlUtil.buildUrl("http://history.example/his/ping.do", map);

        StringRequest request = new StringRequest(url,
                new ViewerSuccessListener(this),
                new ViewerErrorListener(this));
        SessionManager.getInstance().add(request);

    }

    /** 上报播放计数 */
    public void reportPlayCount() {
        // Without a player, no count is sent and any queued RECONNECT_DELAY_MSG is removed.
        if (mediaPlayer == null) {
            handler.removeMessages(RECONNECT_DELAY_MSG);
            return;
        }

        TreeMap map = new TreeMap();
        String playMode = "v";
        // passport is sent only for logged-in users. playmode switches to "a" when the user id
        // equals the anchor id.
        if (!TextUtils.isEmpty(activity.liveDataManager.getUserId())) {
            map.put("passport", activity.liveDataManager.getUserId());
            // 自己是主播时播放模式为a
            if (TextUtils.equals(activity.liveDataManager.getUserId(),
                    activity.liveDataManager.getAnchorUid())) {
                playMode = "a";
            }
        }
        if (!TextUtils.isEmpty(playUrl)) {
            // The play URL is percent-encoded because its own ? and & would otherwise break this
            // query string.
            map.put("url", UrlUtil.percentEncode(playUrl));
        }
        map.put("roomid", activity.liveDataManager.getRoomId());
        // msg is "playCount" only when playCount equals 30, and tc is the excess over 30. So
        // playCount 30 gives tc 0, and playCount 45 gives "caltime" with tc 15.
        if (playCount == PLAY_COUNT_INTERVAL) {
            map.put("msg", "playCount");
        } else {
            map.put("msg", "caltime");
        }
        map.put("heart", "" + PLAY_COUNT_INTERVAL);
        map.put("tc", "" + (playCount - PLAY_COUNT_INTERVAL));
        map.put("playmode", playMode);
        map.put("plat", "android");
        map.put("os", DeviceInfo.getInstance().getOsVersion());
        map.put("lf", DeviceInfo.getInstance().getLf());
        map.put("fuid", DeviceInfo.getInstance().getImei());

        map.put("ver", mediaPlayer.getVersion());

        String url = UrlUtil.buildUrl("http://ctr.example/qfs.gif", map);

        Logger.d(TAG, "url : " + url);

        StringRequest request = new StringRequest(url,
                new PlayCountSuccessListener(this),
                new PlayCountErrorListener(this));
        SessionManager.getInstance().add(request);

    }

    /** 复制播放器日志 */
    public void copyPlayerLog() {
        // Nothing is copied or reported without a player, because every stat line reads from it.
        if (mediaPlayer != null) {
            if (clipboardManager == null)
                clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            StringBuffer sb = new StringBuffer();
            sb.append("播放器版本号: SohuMediaPlayer_" + mediaPlayer.getVersion());
            sb.append("\r\n房间号: " + activity.liveDataManager.getRoomId());
            sb.append("\n开始解析房间信息时间: " + roomInfoTime);
            sb.append("\n解析得到的http地址: " + activity.preLoadInfo.getFirstStreamUrl());
            sb.append("\n开始解析RTMP流时间: " + rtmpParseTime);
            sb.append("\nRTMP流地址: " + playUrl);

            sb.append("\nGetBufferLength : " + mediaPlayer.GetBufferLength());
            sb.append("\nGetVideoFrameRate : " + mediaPlayer.GetVideoFrameRate());
            sb.append("\nGetAudioBytesPerSecond : " + mediaPlayer.GetAudioBytesPerSecond());
            sb.append("\nGetVideoBytesPerSecond : " + mediaPlayer.GetVideoBytesPerSecond());
            sb.append("\nplat : android ");
            sb.append("\nos : " + DeviceInfo.getInstance().getOsVersion());
            sb.append("\n分辨率 : " + mediaPlayer.getVideoWidth() + "*" + mediaPlayer.getVideoHeight());

            // The same text goes to the clipboard and then to reportPlayerLog.
            ClipData clipData = ClipData.newPlainText("player log", sb.toString());
            clipboardManager.setPrimaryClip(clipData);

            reportPlayerLog(sb.toString());
        }
    }

    /** 上报播放器日志 */
    private void reportPlayerLog(String content) {
        // Reads mediaPlayer without a check, so this is only called while a player exists, as in
        // copyPlayerLog. The map is given to JsonRequest separately instead of being built into
        // the URL.
        TreeMap map = new TreeMap();
        map.put("roomid", activity.liveDataManager.getRoomId());
        map.put("anchorUid", activity.liveDataManager.getAnchorUid());
        map.put("uuid", "SohuMediaPlayer_" + mediaPlayer.getVersion());
        map.put("type", "101");
        map.put("auto", "0");
        map.put("mode", "v");
        map.put("content", content);
        SessionManager.JsonRequest request = new SessionManager.JsonRequest("http://log.example/save.do",
                new LogSuccessListener(this),
                new LogErrorListener(this), map);
        SessionManager.getInstance().add(request);
    }

    /**
     * Because stopPlayback keeps isPlaying true, a pause followed by a resume restarts the
     * existing player through startPlayback(false); after releasePlayer this does nothing.
     */
    public void resumePlayback() {
        if (isPlaying) {
            startPlayback(false);
        }
    }

    /**
     * Pausing is a full stop of the stream, not a player pause.
     */
    public void pausePlayback() {
        stopPlayback();
    }

    /**
     * Created in the constructor and passed to the player as its play listener in initPlayer.
     */
    private SohuMediaPlayerHandler playerHandler;

}
