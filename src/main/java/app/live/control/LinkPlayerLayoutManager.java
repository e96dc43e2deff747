/*
 * Supplies the player with a play URL for the preloaded room and keeps retrying when playback
 * stops or stalls. URLs and stop requests go to the player as messages on the Handler given to
 * onAttach: code 2 carries the URL and code 1 asks to stop. Ready and stop events go back to the
 * PlayerCallback set by onRoomInfo through mainHandler. onStop runs reconnect, which tries the
 * preparse service cache or the preload URL up to maxRetryCount times and then refreshes stream
 * info over HTTP. onPause arms a delayed stop notice and a repeating reconnect timer; onStart
 * clears both and resets the count.
 */
package app.live.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.live.bean.MediaPlayerLog;

import app.callback.PlayerEngine;
import app.liveroom.PlayerCallback;
import app.log.qf.Logger;
import app.net.HttpRequest;
import app.net.ResponseCallback;
import app.preparse.PreParseServiceConnection;
import app.runtime.ResultDeserializer;
import com.sohu.qianfan.ipc.aidl.RemoteParseService;

import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class LinkPlayerLayoutManager extends LivePlayerCallback {
    public final int maxRetryCount = 2;
    public static String logTag = "LinkPlayerLayoutManager";
    public Context context;
    public Timer reconnectTimer;

    /**
     * Counts reconnect(false) calls since the last onStart. Once the count passes maxRetryCount,
     * reconnect switches to fetchStreamInfo.
     */
    public int retryCount = 0;
    /**
     * Time of the last URL request, which onStart uses to log how long the player took.
     */
    public long lastRequestTime = 0;
    public static final int RETRY_DELAY_MS = 3000;
    public static final int RECONNECT_INTERVAL_MS = 5000;

    public LinkPlayerLayoutManager(Context context) {
        this.context = context;
    }

    @Override
    public void onPreLoad(PreLoadInfo info) {
        preloadInfo = info;
        Logger.info(logTag, "isAudio is " + preloadInfo.isAudio());
        // Stops any current playback before requesting the new URL, so the player receives message
        // 1 before message 2.
        dispatchStopMessage();
        requestPlayUrl(preloadInfo.isAudio());
    }

    @Override
    public void onStart() {
        Logger.debug(logTag, "onPrepared()");
        long costTime = System.currentTimeMillis() - lastRequestTime;
        Logger.info(logTag, "播放器sdk用时间 : " + costTime + " 毫秒");
        // Removing every pending callback cancels the delayed listener.onStop from scheduleRetry
        // and the delayed onStop from onStreamUnavailable. notifyReady is posted after this line,
        // so it survives.
        mainHandler.removeCallbacksAndMessages(null);
        notifyReady();
        retryCount = 0;
        lastRequestTime = System.currentTimeMillis();
        cancelReconnectTimer();
    }

    @Override
    public void onData(PlayerEngine engine) {
        // Asks the preparse service to parse the room again. With no service or no preload info
        // nothing happens, and a RemoteException is ignored.
        try {
            RemoteParseService remoteParseService = PreParseServiceConnection.getService();
            if (remoteParseService != null) {
                if (preloadInfo != null) {
                    remoteParseService.forceParse(preloadInfo.getRoomId());
                }
            }
        } catch (RemoteException e) {
        }
    }

    @Override
    public void onPlayerLog(MediaPlayerLog playerLog) {

    }

    @Override
    public void onStop() {
        Logger.debug(logTag, "reconnectPlayer");
        // false means this attempt counts toward maxRetryCount.
        reconnect(false);
    }

    /**
     * Posts listener.onStop after 3 s, and starts one timer that posts reconnect to the main
     * thread every 5 s. The timer runs until onStart or onClose cancels it. synchronized keeps a
     * second timer from being created.
     */
    @Override
    public synchronized void onPause() {
        scheduleRetry();
        if (reconnectTimer == null) {
            reconnectTimer = new Timer();
            reconnectTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onStop();
                        }
                    });
                }
            }, RECONNECT_INTERVAL_MS, RECONNECT_INTERVAL_MS);
        }
    }

    @Override
    public void onReport(String logUrl, String reason, int errorCode, boolean isSecure, String desc) {
    }

    public final void requestPlayUrl(boolean isAudio) {
        if (context == null || preloadInfo == null) {
            return;
        }
        // Chooses the audio URL or the regular one and sends it unchanged, even when it is empty.
        final String url = isAudio ? preloadInfo.getAudioUrl() : preloadInfo.getrUrl();
        Logger.debug(logTag, "getPlayUrlFromNetcenter - url=" + url);
        lastRequestTime = System.currentTimeMillis();
        dispatchPlayUrl(url);
    }


    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs this
     * object, so callbacks run on the main thread only when it is built there.
     */
    public Handler mainHandler = new Handler();

    /**
     * Listener calls are posted rather than made directly, so they run on mainHandler's thread.
     * With no listener set, nothing is posted.
     */
    public final void notifyReady() {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onReady();
                }
            });
        }
    }

    /**
     * Immediate form of scheduleRetry.
     */
    public void postReconnect() {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStop();
                }
            });
        }
    }

    public final void scheduleRetry() {
        if (listener != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onStop();
                }
            }, RETRY_DELAY_MS);
        }
    }

    /**
     * Tells the listener to start, then goes through the normal reconnect path after 3 s.
     */
    public void onStreamUnavailable() {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                }
            });
        }
        // The delayed onStop runs reconnect(false), so it counts as a retry unless onStart arrives
        // first and removes it.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onStop();
            }
        }, RETRY_DELAY_MS);
    }

    /**
     * Example with maxRetryCount 2: the first and second counted calls try the cached or preload
     * URL. The third makes retryCount 3 and goes to fetchStreamInfo, as does every later call
     * until onStart resets the count. skipRetry goes there at once without counting.
     */
    public void reconnect(boolean skipRetry) {
        // With no preloaded room, this returns before any message is sent.
        if (preloadInfo == null) {
            return;
        }
        dispatchStopMessage();
        if (!skipRetry) {
            retryCount++;
        }
        Logger.debug(logTag, "reconnect count=" + retryCount);
        if (skipRetry || retryCount > maxRetryCount) {
            fetchStreamInfo();
            return;
        }
        String url = null;
        // With no room id or no bound service, url stays null and the preload URL is requested
        // instead.
        if (!TextUtils.isEmpty(preloadInfo.getRoomId())) {
            try {
                RemoteParseService service = PreParseServiceConnection.getService();
                if (service != null) {
                    url = service.getStreamUrl(preloadInfo.getRoomId());
                    if (TextUtils.equals(url, "rest")) {
                        // 主播休息
                        Logger.warn(logTag, "anchor rest");
                        onStreamUnavailable();
                        return;
                    }
                }
            } catch (RemoteException e) {
            }
        }

        if (TextUtils.isEmpty(url)) {
            requestPlayUrl(preloadInfo.isAudio());
        } else {
            Logger.debug(logTag, "play url from aidl main process cache");
            dispatchPlayUrl(url);
        }
    }

    /**
     * Requires preloadInfo to be set, which reconnect checks first. It tries the stored regular
     * URL first, always as video, then the room id, then the stream name. When all are empty it
     * reports the stream unavailable.
     */
    public final void fetchStreamInfo() {
        if (!TextUtils.isEmpty(preloadInfo.getrUrl())) {
            requestPlayUrl(false);
        } else if (!TextUtils.isEmpty(preloadInfo.getRoomId())) {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("roomId", preloadInfo.getRoomId());
            HttpRequest.get("https://stream.example/play//v1/streamInfo.android", params)
                    .setInterceptor(ResultDeserializer.create())
                    .enqueue(new ResponseCallback<PreLoadInfo>() {
                        @Override
                        public void onSuccess(@NonNull PreLoadInfo preLoadInfo) throws Exception {
                            // Only live == 1 refreshes the stored URLs and replays. Any other
                            // value goes to onStreamUnavailable.
                            boolean live = preLoadInfo.getLive() == 1;
                            if (live) {
                                String rUrl = preLoadInfo.getrUrl();
                                String audioUrl = preLoadInfo.getAudioUrl();
                                LinkPlayerLayoutManager.this.preloadInfo.setrUrl(rUrl);
                                LinkPlayerLayoutManager.this.preloadInfo.setAudioUrl(audioUrl);
                                requestPlayUrl(LinkPlayerLayoutManager.this.preloadInfo.isAudio());
                            } else {
                                onStreamUnavailable();
                            }
                        }
                    });
        } else if (!TextUtils.isEmpty(preloadInfo.streamName)) {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("streamName", preloadInfo.streamName);
            HttpRequest.get("https://stream.example/play/v1/streamInfoCom.android", params)
                    .setInterceptor(ResultDeserializer.create())
                    .enqueue(new ResponseCallback<PreLoadInfo>() {
                        @Override
                        public void onSuccess(@NonNull PreLoadInfo preLoadInfo) throws Exception {
                            String rUrl = preLoadInfo.getrUrl();
                            String audioUrl = preLoadInfo.getAudioUrl();
                            LinkPlayerLayoutManager.this.preloadInfo.setrUrl(rUrl);
                            LinkPlayerLayoutManager.this.preloadInfo.setAudioUrl(audioUrl);
                            // This lookup also copies sp, and a failure here goes to
                            // onStreamUnavailable.
                            LinkPlayerLayoutManager.this.preloadInfo.setSp(preLoadInfo.getSp());

                            requestPlayUrl(LinkPlayerLayoutManager.this.preloadInfo.isAudio());
                        }

                        @Override
                        public void onError(int code, @NonNull String msg) throws Exception {
                            onStreamUnavailable();
                        }
                    });
        } else {
            onStreamUnavailable();
        }
    }

    public PreLoadInfo preloadInfo;

    public Handler messageHandler;

    public final void dispatchPlayUrl(String url) {
        // Messages are dropped until onAttach supplies the handler.
        if (messageHandler == null) return;
        Message message = messageHandler.obtainMessage();
        message.what = 2;
        message.obj = url;
        messageHandler.sendMessage(message);
    }

    public final void dispatchStopMessage() {
        if (messageHandler == null) return;
        messageHandler.sendEmptyMessage(1);
    }

    @Override
    public void onAttach(Handler handler) {
        this.messageHandler = handler;
    }

    @Override
    public void onError3(String mediaPlayerLog) {

    }

    public PlayerCallback listener;

    @Override
    public void onRoomInfo(PlayerCallback info) {
        this.listener = info;
    }

    /**
     * Shares the lock with onPause, so checking and creating the timer there never interleaves
     * with cancelling and clearing it here.
     */
    public final synchronized void cancelReconnectTimer() {
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
    }

    @Override
    public void onClose() {
        // Only the timer is cancelled. Callbacks already posted to mainHandler still run.
        cancelReconnectTimer();
    }

    public void setPreloadInfo(PreLoadInfo preloadInfo) {
        // Unlike onPreLoad, this sets the info without stopping playback or requesting a URL.
        this.preloadInfo = preloadInfo;
    }


}
