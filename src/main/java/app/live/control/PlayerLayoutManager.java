/*
 * Drives live playback for one room. It resolves a play URL from cached preload data or from the
 * stream info HTTP endpoints, hands that URL to an attached callback handler, and starts the
 * resolution again when playback stops. A dedicated worker thread runs a 30-second tick that posts
 * quality and duration messages to the callback handler, while listener notifications are posted
 * back to the main thread. preLoadInfo, reconnectCount and the timers are touched from the main,
 * worker and timer threads. Nothing goes out until onAttach supplies a handler, and listener calls
 * need onRoomInfo to have set the listener.
 */
package app.live.control;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.live.base.BaseLiveData;
import com.sohu.qianfan.live.bean.MediaPlayerLog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback.PlayerEngine;
import app.chat.span.StatsReporter;
import app.liveroom.PlayerCallback;
import app.log.qf.Logger;
import app.net.HttpRequest;
import app.net.ResponseCallback;
import app.preparse.PreParseServiceConnection;
import com.sohu.qianfan.ipc.aidl.RemoteParseService;
import app.runtime.ResultDeserializer;
import app.runtime.SwitchConfig;

/**
 * streamInfo --> play url --> start player
 */
public class PlayerLayoutManager extends LivePlayerCallback {
    public final String TAG = "LiveShowPlayerLayoutManager";

    /**
     * Interval of the reconnect Timer started by onPause, which calls onStop every 5 s until
     * stopReconnect cancels it.
     */
    public static final int RECONNECT_DELAY_MS = 5000;
    /**
     * Length of one duration tick; playDuration advances by this amount on each MSG_UPLOAD_QUALITY
     * on the worker.
     */
    public static final int PLAY_STEP_MS = 30*1000;
    /**
     * Base delay for stream-info retries, multiplied by retryIndex in scheduleRetry.
     */
    public static final int RETRY_DELAY_MS = 3000;

    /**
     * These codes mean different things on the two handlers. On callbackHandler, MSG_PLAY_URL
     * carries a URL and MSG_READY a first-time flag. On workHandler, MSG_READY, MSG_PLAY_URL and
     * MSG_NOTIFY_STOP become listener onReady, onStop and onStart posts.
     */
    public static final int MSG_UPLOAD_QUALITY = 1;
    public static final int MSG_PLAY_URL = 2;
    public static final int MSG_READY = 3;
    public static final int MSG_NOTIFY_STOP = 4;

    public PlayerCallback listener;
    public Context context;
    /**
     * Number of stream-info retries so far; it grows in scheduleRetry and is reset only after a
     * successful streamName lookup.
     */
    public int retryIndex;
    /**
     * Consecutive onStop calls since playback last started. onStart resets it, and its value
     * selects the reconnect strategy in onStop.
     */
    public int reconnectCount = 0;
    public PreLoadInfo preLoadInfo;
    public Timer reconnectTimer;
    /**
     * Milliseconds of play counted by the worker tick, which reads and advances it; onError3 also
     * reads it.
     */
    public int playDuration = 0;
    public HandlerThread workerThread;
    public MessageHandler workHandler;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Handler callbackHandler;
    public String parseRoomTime;
    /**
     * Timing record for the roomId stream request, stored back into preLoadInfo as step1 on
     * success or step2 on error or failure.
     */
    public JSONObject stepLog = null;
    public JSONObject extraLog = null;

    /**
     * Starts the worker HandlerThread at construction, so workHandler can take messages right
     * away.
     */
    public PlayerLayoutManager(Context context, PreLoadInfo info) {
        this.context = context;
        preLoadInfo = info;
        workerThread = new HandlerThread(TAG);
        workerThread.start();
        workHandler = new MessageHandler(workerThread.getLooper());
    }

    /**
     * retry query stream
     *  1. main thread delay
     *  2. callback
     */
    public final void scheduleRetry(final boolean playerStop) {

        // While no listener is set, no retry is scheduled and retryIndex stays unchanged.
        if (listener == null) return;

        // The worker handles this as MSG_NOTIFY_STOP and posts listener.onStart on the main thread
        // before the retry is queued.
        if (playerStop) {
            workHandler.sendEmptyMessage(MSG_NOTIFY_STOP);
        }

        // The delay grows linearly with retryIndex: the first retry waits 3 s, the second 6 s, the
        // third 9 s.
        retryIndex++;
        // Posted on mainHandler, so onStart and onClose cancel pending retries through
        // removeCallbacksAndMessages.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestStreamInfo(false);
            }
        }, (long) ((retryIndex * 1) * RETRY_DELAY_MS));
    }

    /**
     * query stream
     *  1. callback
     *  2. main thread, delay, query again
     */
    public final void requestStreamInfo(final boolean playerStop) {
        // no need to query stream again
        if (!TextUtils.isEmpty(preLoadInfo.getrUrl())) {
            // Branches are tried in order: a cached rUrl plays at once, then a roomId lookup, then
            // a streamName lookup, otherwise another retry. This first branch always plays the
            // video URL, never the audio one.
            startPlay(false);

        } else if (!TextUtils.isEmpty(preLoadInfo.getRoomId())) {

            try {
                // Reuses the step1 record saved by an earlier success so its counters carry over;
                // otherwise it starts a fresh record with a zero error count.
                if (TextUtils.isEmpty(preLoadInfo.getStep1())) {
                    stepLog = new JSONObject();
                    stepLog.put("step", 1);
                    stepLog.put("url", "https://mbl.56.com/play//v1/streamInfo.android");
                    stepLog.put("network_error_count", 0);
                } else {
                    stepLog = new JSONObject(preLoadInfo.getStep1());
                }
                stepLog.put("start_time", System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            TreeMap<String, String> hashParams = new TreeMap<>();
            hashParams.put("roomId", preLoadInfo.roomId);

            HttpRequest.get("https://mbl.56.com/play//v1/streamInfo.android", hashParams)
            .setInterceptor(ResultDeserializer.create())
            .enqueue(new ResponseCallback<PreLoadInfo>() {
                @Override
                public void onSuccess(@NonNull PreLoadInfo response) throws Exception {

                    super.onSuccess(response);

                    // Only live == 1 stores the fetched URLs and plays. Any other value schedules
                    // another retry, so a room that is not live keeps being polled with growing
                    // delays.
                    int live = response.getLive();

                    if (live == 1) {// 表示直播

                        String urlOrigin = response.getrUrl();//原画
                        String urlAudio = response.getAudioUrl();//音频

                        preLoadInfo.setrUrl(urlOrigin);//存入预加载类缓存
                        preLoadInfo.setAudioUrl(urlAudio);//同上

                        startPlay(preLoadInfo.isAudio());
                    } else {
                        scheduleRetry(playerStop);
                    }
                    
                    // Step timing is recorded after the play or retry decision, whichever branch
                    // ran.
                    if (stepLog != null) {
                        stepLog.put("end_time", System.currentTimeMillis());
                        stepLog.put("http_head", 200);
                        preLoadInfo.setStep1(stepLog.toString());
                    }

                }

                @Override
                public void onError(int code, @NonNull String message) throws Exception {
                    super.onError(code, message);
                    // Records the message, bumps network_error_count and saves the record as
                    // step2, leaving step1 as it was. No retry is scheduled from here.
                    if (stepLog != null) {
                        stepLog.put("end_time", System.currentTimeMillis());
                        stepLog.put("http_head", -1);
                        stepLog.put("network_error", message);
                        int count = stepLog.getInt("network_error_count");
                        stepLog.put("network_error_count", count + 1);

                        preLoadInfo.setStep2(stepLog.toString());
                    }
                }

                @Override
                public void onFail(@NonNull Throwable th) {
                    super.onFail(th);

                    // Same bookkeeping as onError; here a JSONException from getInt or put is
                    // caught and printed.
                    try {
                        if (stepLog != null) {
                            stepLog.put("end_time", System.currentTimeMillis());
                            stepLog.put("http_head", -1);
                            stepLog.put("network_error", th.getMessage());
                            int count = stepLog.getInt("network_error_count");
                            stepLog.put("network_error_count", count + 1);

                            preLoadInfo.setStep2(stepLog.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } else if (!TextUtils.isEmpty(preLoadInfo.streamName)) {

            TreeMap<String, String> hashParams = new TreeMap<>();
            hashParams.put("streamName", preLoadInfo.streamName);

            // The streamName lookup has no live check: any success stores the URLs and sp, plays,
            // and then clears retryIndex.
            HttpRequest.get("https://mbl.56.com/play/v1/streamInfoCom.android", hashParams)
            .setInterceptor(ResultDeserializer.create())
            .enqueue(new ResponseCallback<PreLoadInfo>() {
                @Override
                public void onSuccess(@NonNull PreLoadInfo response) throws Exception {
                    super.onSuccess(response);

                    String urlOrigin = response.getrUrl();//原画
                    String urlAudio = response.getAudioUrl();//音频

                    preLoadInfo.setrUrl(urlOrigin);//存入预拉流地址
                    preLoadInfo.setAudioUrl(urlAudio);//同上
                    preLoadInfo.setSp(response.getSp());

                    startPlay(preLoadInfo.isAudio());
                    retryIndex = 0;
                }

                // Errors in this branch retry under the same delay rules, and no step log is kept.
                @Override
                public void onError(int code, @NonNull String message) throws Exception {
                    scheduleRetry(playerStop);
                }
            });

        } else {
            // Neither a cached URL nor an id is available, so the lookup waits and runs again
            // through scheduleRetry.
            scheduleRetry(playerStop);
        }
    }

    /**
     * Replaces the preload data and plays its first stream URL rather than rUrl or the audio URL.
     */
    public void updateStream(PreLoadInfo info) {
        preLoadInfo = info;
        sendStatusTick();
        sendPlayUrl(info.getFirstStreamUrl());
    }

    /**
     * Every send helper does nothing while no callback handler is attached.
     */
    public final void sendPlayUrl(String url) {
        if (callbackHandler == null) return;

        Message msg = callbackHandler.obtainMessage();
        msg.what = MSG_PLAY_URL;
        msg.obj = url;
        callbackHandler.sendMessage(msg);
    }

    public final void sendStatusTick() {
        if (callbackHandler == null) return;
        callbackHandler.sendEmptyMessage(MSG_UPLOAD_QUALITY);
    }

    public final void notifyListenerStop() {
        if (callbackHandler == null) return;
        callbackHandler.sendEmptyMessage(MSG_NOTIFY_STOP);
    }

    /**
     * arg1 is 1 for the first quality upload of a play session and 0 for later ones.
     */
    public final void sendQualityUpload(boolean firstTime) {
        if (callbackHandler == null) return;

        Message msg = callbackHandler.obtainMessage();
        msg.what = MSG_READY;
        msg.arg1 = firstTime ? 1 : 0;
        msg.sendToTarget();
    }

    /**
     * The reset is posted to the worker so it runs on the thread that reads and advances
     * playDuration. The pending tick is dropped first, then a tick at 0 starts a fresh sequence.
     */
    public final synchronized void restartDurationTimer() {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                workHandler.removeMessages(MSG_UPLOAD_QUALITY);
                playDuration = 0;
                workHandler.sendEmptyMessage(MSG_UPLOAD_QUALITY);
            }
        });
    }

    /**
    * 3s后仍未就绪则通知监听者
    */
    public final void sendDelayedCheck() {
        // On the worker, MSG_PLAY_URL posts listener.onStop; a MSG_READY arriving within these 3 s
        // removes it first.
        workHandler.sendEmptyMessageDelayed(MSG_PLAY_URL, 3000);
    }

    /**
     * Synchronized with onPause, so the null check and timer creation there cannot interleave with
     * the cancellation here.
     */
    public final synchronized void stopReconnect() {

        Logger.debug(TAG, "stopReconnect -- cancel timer");
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
    }

    /**
     * Dropping the pending tick ends the 30 s chain, since each tick schedules the next one.
     */
    public final synchronized void cancelDurationTimer() {
        workHandler.removeMessages(MSG_UPLOAD_QUALITY);
    }

    public final void sendReadyMessage() {
        workHandler.sendEmptyMessage(MSG_READY);
    }

    public class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Playback is ready, so the pending 3 s stop check from sendDelayedCheck is
                // removed.
                case MSG_READY:
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != listener)
                                listener.onReady();
                        }
                    });
                    workHandler.removeMessages(MSG_PLAY_URL);

                    break;

                case MSG_PLAY_URL:

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != listener)
                                listener.onStop();
                        }
                    });

                    break;

                // step 30s
                case MSG_UPLOAD_QUALITY:
                    // Trace: the tick at 0 sends only the first-time quality upload. Ticks at
                    // 30000, 60000 and 90000 send only the duration notice, and at 120000 both are
                    // sent. Quality thus goes out every 2 minutes, and the duration notice every
                    // 30 s after the first tick.
                    if (playDuration == 0) {
                        Logger.info(TAG, "upload quality firs time");
                        sendQualityUpload(true);

                    } else if (playDuration % (PLAY_STEP_MS * 4) == 0) {
                        Logger.info(TAG, "upload quality");
                        sendQualityUpload(false);
                    }

                    // first time not the same as next
                    if (playDuration != 0) {
                        Logger.info(TAG, "upload duration");
                        notifyListenerStop();
                    }

                    // Each tick reschedules itself; only the removeMessages calls in
                    // restartDurationTimer and cancelDurationTimer end the chain.
                    playDuration += PLAY_STEP_MS;
                    workHandler.sendEmptyMessageDelayed(MSG_UPLOAD_QUALITY, PLAY_STEP_MS);
                    break;

                case MSG_NOTIFY_STOP:
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != listener)
                                listener.onStart();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a player log from the engine version and the current room data and sends it to the
     * stats reporter.
     */
    public final void reportMediaLog(PlayerEngine mediaPlayer) {
        MediaPlayerLog mediaPlayerLog = new MediaPlayerLog();
        mediaPlayerLog.setMediaVersion(mediaPlayer.getVersion());
        mediaPlayerLog.setRoomId(preLoadInfo.roomId);
        mediaPlayerLog.setStartParseRoomTime(parseRoomTime);
        mediaPlayerLog.setFirstPlayUrl(preLoadInfo.getrUrl());
        StatsReporter.reportPlayerLog(mediaPlayerLog.toString(), mediaPlayerLog.getMediaVersion());
    }

    //-- listener start -----------------------------------------------------------

    @Override
    public void onPreLoad(PreLoadInfo response) {
        // Logs the audio flag of the previous preload data, before the new response replaces it.
        Logger.info(TAG, "isAudio is " + preLoadInfo.isAudio());
        preLoadInfo = response;
        sendStatusTick();
        startPlay(preLoadInfo.isAudio());
    }

    @Override
    public void onPlayerLog(MediaPlayerLog mediaPlayerLog) {
        // Copies the enriched player log to the system clipboard as plain text as well as
        // reporting it.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        mediaPlayerLog.setRoomId(preLoadInfo.roomId);
        mediaPlayerLog.setFirstPlayUrl(preLoadInfo.getrUrl());
        mediaPlayerLog.setStartParseRoomTime(parseRoomTime);
        final String log = mediaPlayerLog.toString();
        ClipData clip = ClipData.newPlainText("player log", log);
        cm.setPrimaryClip(clip);
        StatsReporter.reportPlayerLog(log, mediaPlayerLog.getMediaVersion());
    }

    @Override
    public void onStart() {
        // Clears pending stream retries and main-thread listener posts, then signals ready, zeroes
        // the reconnect counter, restarts the duration ticks and cancels the reconnect timer.
        mainHandler.removeCallbacksAndMessages(null);
        sendReadyMessage();
        reconnectCount = 0;
        restartDurationTimer();
        stopReconnect();
    }

    @Override
    public void onData(PlayerEngine mediaPlayer) {
        reportMediaLog(mediaPlayer);

        // Forced parsing needs a room id; a RemoteException from the service is ignored.
        if (preLoadInfo == null || TextUtils.isEmpty(preLoadInfo.roomId))
            return;

        try {
            RemoteParseService service = PreParseServiceConnection.getService();
            if (service != null) {
                service.forceParse(preLoadInfo.roomId);
            }
        } catch (RemoteException e) {
            // ignore
        }
    }

    @Override
    public void onStop() {

        Logger.debug("xxx", "reconnectPlayer");
        sendStatusTick();// update

        // Calls 1 and 2 try a cached URL; from call 3 on, the stream API is queried instead.
        reconnectCount++;

        Logger.debug("xxx", "reconnect count=" + reconnectCount);

        if (reconnectCount > 2) {// 超过两次后改为请求流接口
            requestStreamInfo(true);//请求流接口
            // From the 7th call on, rUrl is cleared after the request has been issued. The next
            // attempt therefore cannot take the cached-URL shortcut in requestStreamInfo and must
            // look up by roomId or streamName. QUIC is also switched off through SwitchConfig.
            if (reconnectCount > 6) {
                preLoadInfo.setrUrl(null);// 已有rUrl时不再请求流接口
                SwitchConfig.quic1 = false;// 关闭quic
                Logger.debug("xx", "close SWITCH_QUIC");
            }
            return;
        }

        String playUrl = null;
        if (preLoadInfo != null &&
                !TextUtils.isEmpty(preLoadInfo.roomId)) {
            try {
                RemoteParseService parseService = PreParseServiceConnection.getService();
                if (parseService != null) {
                    // 服务端缓存的播放地址
                    playUrl = parseService.getStreamUrl(preLoadInfo.roomId);
                    // A reply of rest from the parse service skips the cached URL and goes
                    // straight to the stream API.
                    if (TextUtils.equals(playUrl, "rest")) {
                        Logger.warn("xx", "anchor rest");
                        requestStreamInfo(true);
                        return;
                    }
                }
            } catch (RemoteException e) {
                // ignore
            }
        }

        // 主进程内缓存的播放地址
        // 如果服务没有启动 url 无效，则主进程自行解析
        if (TextUtils.isEmpty(playUrl)) {
            // Without a service URL, plays from the locally held preload data; startPlay returns
            // quietly when that URL is empty.
            startPlay(preLoadInfo.isAudio());
        } else {
            Logger.debug("xx", "play url from aidl main process cache");
            sendPlayUrl(playUrl);
        }

    }

    @Override
    public synchronized void onPause() {
        // Queues the 3 s ready check on every call. A Timer that calls onStop every 5 s on its own
        // thread is created only when none is running.
        sendDelayedCheck();
        Logger.debug(TAG, "reconnectDelay -- begin timer");
        if (reconnectTimer == null) {
            reconnectTimer = new Timer();
            reconnectTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    onStop();
                }
            }, RECONNECT_DELAY_MS, RECONNECT_DELAY_MS);
        }
    }

    @Override
    public void onAttach(Handler holder) {
        // A null handler detaches output: the duration ticks are cancelled and all send helpers do
        // nothing until a new handler arrives.
        callbackHandler = holder;
        if (callbackHandler == null) {
            cancelDurationTimer();
        }
    }

    @Override
    public void onClose() {
        // Stops the reconnect timer and drops pending retries and listener posts on the main
        // thread; worker messages are not touched.
        stopReconnect();
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onError3(String url) {
        // Example: playDuration 60000 gives extra 30000, reported as playCount with 0 s.
        // playDuration 150000 gives extra 120000, reported as caltime with (120000 - 30000) / 1000
        // = 90 s.
        int extra = playDuration - PLAY_STEP_MS;
        String msg;
        if (extra == PLAY_STEP_MS) {
            msg = "playCount";
        } else {
            msg = "caltime";
        }
        Logger.info(TAG, "updatePlayDurations msg is " + msg);
        StatsReporter.reportStreamStatus(msg, "" + (extra - PLAY_STEP_MS) / 1000, url);
    }

    /**
     * Picks the audio or video URL by isAudio and hands it to the callback handler. It does
     * nothing without a context, preload data or a non-empty URL.
     */
    public final void startPlay(boolean isAudio) {
        if (context == null) return;
        if (preLoadInfo == null) return;
        String playUrl = isAudio ? preLoadInfo.getAudioUrl() : preLoadInfo.getrUrl();
        if (TextUtils.isEmpty(playUrl)) return;

        sendPlayUrl(playUrl);
    }

    @Override
    public void onRoomInfo(PlayerCallback callback) {
        // Listener for all onReady, onStop and onStart posts; scheduleRetry does nothing while it
        // is null.
        this.listener = callback;
    }

    @Override
    public void onReport(String event, String roomID, int battery, boolean hardware, String link) {
        // Passes false as the first flag of the default play-info report on every call.
        StatsReporter.reportPlayInfoDefault(false, event, roomID, battery, hardware, link);
    }

    //-- listener end --------------------------------------------------------------

    public PreLoadInfo getInfo() {
        return preLoadInfo;
    }

}
