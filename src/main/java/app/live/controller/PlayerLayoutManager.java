/*
 * Keeps a live player connected and reports its play time. start() posts a delayed
 * StopPublisherTask and starts a 5 s reconnect timer whose ReconnectTask calls reconnectPlayer.
 * onPrepared cancels pending posts, resets the attempt count, stops reconnecting and starts a 30 s
 * PlayCountTask timer. Reconnect attempts use the preload service's cached path or a fresh play
 * url, and fetch preload info again after two attempts. UI changes go out as uiHandler messages
 * and room state changes as tasks posted to handler; setStopped(true) turns reconnects and url
 * requests into no-ops.
 */
package app.live.controller;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.sohu.qianfan.aidl.LiveAidlInterface;
import com.sohu.qianfan.aidl.LiveServiceConnection;
import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.live.base.LiveRoomStateListener;
import com.sohu.qianfan.live.bean.PlayerDebugInfo;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.net.SessionManager;
import com.sohu.qianfan.utils.AppLogger;
import com.sohu.qianfan.utils.DateUtils;
import com.sohu.qianfan.utils.LivePreloader;

import app.live.LiveStatReporter;

import java.util.Timer;
import java.util.TreeMap;

public class PlayerLayoutManager extends PlayerController {

    /**
     * Reconnect timer period, play-count tick and the delay before the start check, all in ms.
     */
    private static final int RECONNECT_INTERVAL_MS = 5000, PLAY_COUNT_INTERVAL_MS = 30000, CHECK_DELAY_MS = 3000;

    /**
     * Play time in ms, advanced 30000 per PlayCountTask tick and read by onPlayerStat.
     */
    int elapsedMs;

    private boolean stopped;
    private Timer reconnectTimer, playCountTimer;
    private String requestTime;
    public static String TAG = "LiveShowPlayerLayoutManager";

    /**
     * uiHandler is null until setUiHandler, and every UI message is skipped while it is; handler
     * belongs to the thread that built this object.
     */
    private Handler uiHandler, handler = new Handler();
    long startTime = 0;

    private synchronized void startPlayCountTimer() {
        // Stopping first keeps a single count timer; the first tick comes 30 s after start.
        stopPlayCountTimer();
        playCountTimer = new Timer();
        playCountTimer.schedule(new PlayCountTask(this), PLAY_COUNT_INTERVAL_MS, PLAY_COUNT_INTERVAL_MS);
    }

    private synchronized void stopPlayCountTimer() {
        if (playCountTimer != null) {
            playCountTimer.cancel();
            playCountTimer = null;
        }
    }

    /**
     * Reconnect attempts since the last onPrepared; above 2 the preload info is fetched again.
     */
    private int reconnectCount = 0;

    LiveRoomStateListener player;

    Context context;
    LiveDataManager dataManager;

    public PlayerLayoutManager(Context context, LiveDataManager dataManager) {
        this.context = context;
        this.dataManager = dataManager;
    }

    @Override
    public void onPrepared() {
        AppLogger.e("xxx", "onPrepared()");
        AppLogger.i(TAG, "播放器sdk用时间 : " + (System.currentTimeMillis() - startTime) + " 毫秒");
        // Drops the delayed start check and any other pending posts, as playback is now prepared.
        handler.removeCallbacksAndMessages(null);
        postPlaybackStarted();
        reconnectCount = 0;
        startTime = System.currentTimeMillis();
        startPlayCountTimer();
        // Playback works again, so reconnect ticks end.
        stopReconnectTimer();
    }

    @Override
    public void onStop() {
        stopReconnectTimer();
        stopPlayCountTimer();
    }

    @Override
    public void setUiHandler(Handler handler) {
        this.uiHandler = handler;
    }

    @Override
    public void setRoomStateListener(LiveRoomStateListener listener) {
        this.player = listener;
    }

    /**
     * 上报推流信息
     */
    @Override
    public void reportPushStat(String errorInfo, String errorType, int errorCode) {
        LiveStatReporter.reportPushStat(false, dataManager, errorInfo, errorType, errorCode);
    }

    /**
     * 上报播放器出错信息
     */
    @Override
    public void onPlayerStat(String videoError) {
        // An empty error means playback ended without one, so counting stops.
        if (TextUtils.isEmpty(videoError)) {
            // no error
            stopPlayCountTimer();
        } else {// sdk error
            // The event is playCount when exactly one tick has passed, otherwise caltime; the
            // value is elapsedMs less 30000, so 90000 gives "60000".
            String eventId = elapsedMs == PLAY_COUNT_INTERVAL_MS ? "playCount" : "caltime";
            LiveStatReporter.reportPlayerStat(dataManager, eventId, "" + (elapsedMs - PLAY_COUNT_INTERVAL_MS), videoError);// 媒体播放器的返回的错误
        }
    }

    @Override
    public void release() {
        try {
            LiveAidlInterface service = LiveServiceConnection.getService();
            // The service is null while unbound, and a RemoteException is ignored.
            if (service != null) {
                service.cancelPreload(dataManager.getRoomId());
            }
        } catch (RemoteException e) {
            // do nothing
        }
    }

    @Override
    public synchronized void start() {
        postDelayedCheck();
        // Repeated start() calls keep one reconnect timer, though each posts another delayed
        // check; the first attempt comes after 5 s.
        if (reconnectTimer == null) {
            reconnectTimer = new Timer();
            reconnectTimer.schedule(new ReconnectTask(this), RECONNECT_INTERVAL_MS, RECONNECT_INTERVAL_MS); // 每5秒尝试重连
        }
    }


    private synchronized void stopReconnectTimer() {
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
    }

    @Override
    public void reconnectPlayer() {
        // Counting pauses while reconnecting; onPrepared starts it again.
        stopPlayCountTimer();
        AppLogger.e("xxx", "reconnectPlayer");
        if (stopped) {
            return;
        }
        reconnectCount++;
        AppLogger.e("xxx", "reconnect count=" + reconnectCount);
        // Attempts 1 and 2 use a cached or new play url; every tick after that fetches preload
        // info again until onPrepared resets the count.
        if (reconnectCount > 2) { // 多次重连后重新请求预加载信息
            fetchPreLoadInfo();
        } else {
            String path = null;
            try {
                LiveAidlInterface service = LiveServiceConnection.getService();
                if (service != null) {
                    path = service.queryPreload(dataManager.getRoomId());
                    // A "rest" path means the anchor is resting: the room is told and no url is
                    // requested.
                    if (TextUtils.equals(path, "rest")) { // 直播间休息中
                        AppLogger.w("xx", "anchor rest");
                        postAnchorRest();
                        return;
                    }
                }
            } catch (RemoteException e) {
                // do nothing
            }
            // An empty path (no service, a remote failure or no cache) falls back to requesting
            // the url.
            if (TextUtils.isEmpty(path)) { // 重新获取
                requestPlayUrl(dataManager.isAudio());
            } else {
                AppLogger.e("xx", "play url from aidl main process cache");
                sendPlayUrlMessage(path);
            }
        }
    }

    void requestPlayUrl(boolean isAudio) {
        // Needs a context and preload info, and does nothing once stopped.
        if (context == null || dataManager.preLoadInfo == null || stopped) {
            return;
        }
        String url = LivePreloader.getPlayUrl(dataManager.preLoadInfo, isAudio);
        // The url and request time are kept for reportDebugInfo.
        dataManager.preLoadInfo.setFirstStreamUrl(url);
        requestTime = DateUtils.formatMillis(System.currentTimeMillis());

        // The reply goes to InitPlayerResponseListener and a failure to InitPlayerErrorListener,
        // both holding this manager.
        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(url, new InitPlayerResponseListener(this), new InitPlayerErrorListener(this));
        SessionManager.getInstance().addRequest(request);
    }

    private void fetchPreLoadInfo() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("roomId", dataManager.getRoomId());
        // PreLoadCallback2 receives the new preload info.
        ApiRequest.get(PreLoadInfo.class, "https://live.example/play/v1/preLoading.android", params, new PreLoadCallback2(this)).execute();
    }


    /**
     * 重新初始化播放页
     */
    @Override
    public void restart() {
        AppLogger.i(TAG, "isAudio is " + dataManager.isAudio());
        // The UI is told to restart before the new url is requested.
        sendStartMessage();
        requestPlayUrl(dataManager.isAudio());
    }

    void sendPlayUrlMessage(String path) {
        if (uiHandler != null) {
            Message message = uiHandler.obtainMessage();
            // Message code 2 carries the play path to the UI.
            message.what = 2;
            message.obj = path;
            uiHandler.sendMessage(message);
        }
    }

    private void sendStartMessage() {
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(1);
        }
    }

    final void sendPlayCountMessage() {
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(3);
        }
    }

    final void sendCountUpdate() {
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(4);
        }
    }

    private void postDelayedCheck() {
        if (player != null) {
            // Runs StopPublisherTask 3 s after start unless onPrepared clears it first; nothing is
            // posted without a room listener.
            handler.postDelayed(new StopPublisherTask(this), CHECK_DELAY_MS);
        }
    }

    private void postStatusRunnable() {
        if (player != null) {
            handler.post(new StopPlayerTask(this));
        }
    }

    private void postPlaybackStarted() {
        if (player != null) {
            handler.post(new StartPublisherTask(this));
        }
    }

    final void postAnchorRest() {
        if (player != null) {
            handler.post(new ResumePlayerTask(this));
        }
    }

    @Override
    public void reportDebugInfo(PlayerDebugInfo debugInfo) {
        // preLoadInfo must be set, since its stream url is read; the debug text is put on the
        // clipboard and also reported.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        debugInfo.setRoomId(dataManager.getRoomId());
        debugInfo.setHttpUrl(dataManager.preLoadInfo.getFirstStreamUrl());
        debugInfo.setStartParseTime(requestTime);
        String debugText = debugInfo.toString();
        ClipData clipData = ClipData.newPlainText("player log", debugText);
        clipboard.setPrimaryClip(clipData);
        LiveStatReporter.reportPlayLog(debugText, dataManager, debugInfo.getPlayerVersion());
    }

    @Override
    public void setStopped(boolean value) {
        stopped = value;
    }

}
