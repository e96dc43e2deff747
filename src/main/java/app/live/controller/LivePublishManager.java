/*
 * Drives the broadcaster's outgoing stream. The constructor loads the saved publish config, or the
 * default one, registers this presenter with the StreamManager and applies the config. start()
 * then runs a thread that waits for PublishHandler to see the init-done code, publishes and starts
 * a one-minute heartbeat timer. Streamer callbacks arrive through onInfo and onError, which
 * forward each code to PublishHandler; reconnectable errors launch a retry thread and a
 * push-resource request. The reconnecting flag, shared with StatisticsTask and these threads,
 * pauses heartbeats while a reconnect is pending.
 */
package app.live.controller;

import android.os.Build;
import android.os.Handler;
import android.view.TextureView;
import android.view.View;

import com.sohu.qianfan.live.base.LiveShowPresenter;
import com.sohu.qianfan.live.bean.LiveRoomInfo;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.AppLogger;

import app.camera.StreamManager;
import app.live.LivePrefs;
import app.live.PublishConfig;

import java.util.Timer;
import java.util.TreeMap;

public class LivePublishManager extends LiveShowPresenter {
    static String tag = "PublishLayoutManager";
    /**
     * Used as both the first delay and the period of the statistics timer, in milliseconds.
     */
    private final int statIntervalMs = 60000;//1 min
    StreamManager publisher;
    /**
     * Parity flag flipped by StatisticsTask; it starts false, so tick one sends only a heartbeat
     * and tick two also reports push stats.
     */
    boolean statsToggle;
    /**
     * Set only by PublishHandler on code 1000; the start thread's wait and isTouchIntercepted both
     * read it.
     */
    boolean initDone = false;
    /**
     * True from a reconnectable error until code 0 or a successful retry; it pauses heartbeats and
     * gates the push-resource request.
     */
    boolean reconnecting = false;
    /**
     * Set by PublishHandler on any error code so that the next code 0 can tell the listener
     * playback resumed.
     */
    boolean errorState = false;
    private boolean readyToStat = false;
    /**
     * Handler() binds to the constructing thread's looper, so this manager must be built on a
     * thread that has one.
     */
    private Handler handler;
    private Timer pushTimer, statTimer;
    private PublishStartThread publishThread;
    private ReconnectThread reconnectThread;
    private ApplyPushThread applyThread;

    public LivePublishManager(LiveRoomInfo info) {
        super(info);
        handler = new PublishHandler(this);
        initStatistics();
    }

    /**
     * 初始化参数
     */
    private void initStatistics() {
        PublishConfig config = LivePrefs.getPublishConfig();
        if (config == null) {
            config = PublishConfig.defaultConfig();
        }
        AppLogger.e("xx", config.toString());
        // These room flags override whatever the saved config held for camera facing and flash.
        config.frontCamera = liveInfo.isDebug;
        config.flashOn = liveInfo.selected;
        publisher = StreamManager.getInstance();
        publisher.setListener(this);
        publisher.applyConfig(config);
    }

    private boolean isInitDone() {
        return initDone;
    }

    /**
     * Camera touches (focus, zoom) are held back until the streamer has reported its init.
     */
    public boolean isTouchIntercepted() {
        return !initDone;
    }

    @Override
    public synchronized void start() {
        // synchronized plus the isAlive check make repeat calls no-ops while a start thread is
        // still waiting or publishing.
        if (publishThread != null && publishThread.isAlive()) {
            AppLogger.e(tag, "start thread is running");
            return;
        }
        publishThread = new PublishStartThread();
        publishThread.start();
    }

    /**
     * @param orientation 位置角度
     */
    public boolean setRotation(float orientation) {
        View v = getPreviewView();
        boolean bSetRotation = false;
        // Only a TextureView preview is rotated; a null publisher or any other view type returns
        // false and changes nothing.
        if (v != null && v instanceof TextureView) {
            v.setRotation(orientation);
            bSetRotation = true;
        }
        return bSetRotation;
    }

    /**
     * 获取推流显示view
     */
    private View getPreviewView() {
        return publisher == null ? null : publisher.getPreviewView();
    }

    /**
     * 通知监听者静音状态改变
     *
     * @param bMuted boolean 是否静音
     */
    public void setMuted(boolean bMuted) {
        if (listener != null) {
            listener.onMuteChanged();
        }
    }

    /**
     * 开启重连线程
     */
    private synchronized void startReconnect() {
        // Keeps at most one retry loop alive, so a further error during retries is absorbed.
        if (reconnectThread != null && reconnectThread.isAlive()) {
            AppLogger.e(tag, "reconnect thread is running");
            return;
        }
        reconnectThread = new ReconnectThread();
        reconnectThread.start();
    }

    /**
     * 开始发送统计消息计时器
     */
    private void startStatTimer() {
        // Cancelling first means a repeat call replaces the timer instead of leaving two
        // heartbeats running.
        stopStatTimer();
        statTimer = new Timer();
        statTimer.schedule(new StatisticsTask(this), statIntervalMs, statIntervalMs);
    }

    /**
     * 停止发送统计消息计时器
     */
    private void stopStatTimer() {
        if (statTimer != null) {
            statTimer.cancel();
            statTimer = null;
        }
    }

    /**
     * 推流库内部消息回调
     */
    public void onInfo(int what, int arg1, int arg2) {
        // Every code is forwarded before the switch, so state changes such as initDone happen on
        // the handler's thread; the switch itself only logs, except that code 0 clears
        // reconnecting.
        handler.obtainMessage(what).sendToTarget();
        switch (what) {
            case 0:
                AppLogger.d(tag, "KSYVIDEO_OPEN_STREAM_SUCC");
                reconnecting = false;
                break;
            case 1000:
                AppLogger.e(tag, "---------KSYVIDEO_INIT_DONE");
                break;
            case 3001:
                AppLogger.e(tag, "---------KSYVIDEO_FRAME_DATA_SEND_SLOW");
                break;
            case 5001:
                AppLogger.d("TAG", "KSYVIDEO_PIP_EXCEPTION");
                break;
            case 5002:
                AppLogger.d("TAG", "KSYVIDEO_RENDER_EXCEPTION");
                break;
            default:
                break;
        }
    }

    /**
     * 推流库内部错误回调
     */
    public void onError(int what, int arg1, int arg2) {
        if (handler != null) {
            handler.obtainMessage(what).sendToTarget();
        }
        // Reconnect is the default; the codes logged as encoding, audio-init, audio-start,
        // camera-open and camera-params failures opt out.
        boolean bReconn = true;
        switch (what) {
            case -1003:
                AppLogger.e(tag, "---------KSYVIDEO_ENCODED_FRAMES_FAILED");
                bReconn = false;
                break;
            case -1004:
                AppLogger.e(tag, "the streaming stopped because KSYVIDEO_CODEC_OPEN_FAILED");
                break;
            case -1006:
                AppLogger.e(tag, "the streaming stopped because KSYVIDEO_CONNECT_FAILED");
                break;
            case -1007:
                AppLogger.e(tag, "the streaming stopped because KSYVIDEO_CONNECT_BREAK");
                break;
            case -1008:
                AppLogger.e(tag, "the streaming stopped because KSYVIDEO_AUDIO_INIT_FAILED");
                bReconn = false;
                break;
            case -1009:
                AppLogger.e(tag, "the streaming stopped because KSYVIDEO_DNS_PARSE_FAILED");
                break;
            case -1010:
                AppLogger.e(tag, "the streaming stopped because KSYVIDEO_RTMP_PUBLISH_FAILED");
                break;
            case -1011:
                AppLogger.e(tag, "the streaming stopped because KSYVIDEO_AUDIO_COVERT_FAILED");
                break;
            case -2003:
                AppLogger.e(tag, "the streaming stopped because KSYVIDEO_AUDIO_START_FAILED");
                bReconn = false;
                break;
            case -2001:
                AppLogger.e(tag, "the streaming stopped because KSYVIDEO_OPEN_CAMERA_FAIL");
                bReconn = false;
                break;
            case -2002:
                AppLogger.e(tag, "the streaming stopped because KSYVIDEO_CAMERA_PARAMS_ERROR");
                bReconn = false;
                break;
            default:
                break;
        }
        if (bReconn)
            handleStreamError();
    }

    /**
     * 处理推流中的错误
     */
    private void handleStreamError() {
        startReconnect();
        // reconnecting is set before the apply thread starts because that thread requests a push
        // resource only when it sees the flag true.
        reconnecting = true;
        startApplyThread();
    }

    /**
     * 开启申请接口线程
     */
    private synchronized void startApplyThread() {
        // A new request thread starts only when none is alive, so a burst of errors shares one
        // request.
        if (applyThread == null || !applyThread.isAlive()) {
            applyThread = new ApplyPushThread();
            applyThread.start();
        }
    }

    /**
     * 申请推流资源
     */
    private void applyPushResource() {
        // Without a room id nothing is requested; the nickname and avatar fields are sent as
        // streamName and streamPlan.
        if (liveInfo == null || liveInfo.roomId == null) return;
        TreeMap<String, String> paramValues = new TreeMap<>();
        paramValues.put("streamName", liveInfo.nickname);
        paramValues.put("streamPlan", liveInfo.avatar);
        ApiRequest.getString("https://live.example/play/applyPushResBySn.do", paramValues,
                new PushUrlListener(this)).execute();
    }

    /**
     * 开启循环定时任务
     */
    final void startPushTimer() {
        if (readyToStat && pushTimer == null) {
            pushTimer = new Timer();
            // First tick after 100 ms, then every 3 s.
            pushTimer.schedule(new TimerLogTask(this), 100, 3000);
        }
    }

    /**
     * 申请推流资源线程
     */
    private class ApplyPushThread extends Thread {
        @Override
        public void run() {
            // Sends a single request; the 5 s sleep keeps the thread alive, so startApplyThread
            // ignores new errors during that window.
            if (reconnecting) {
                applyPushResource();
                try {
                    sleep(5000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 重连线程
     */
    private class ReconnectThread extends Thread {
        @Override
        public void run() {
            boolean enable = true;
            // Retries every 3 s until the streamer reports it is resumed and startPublish
            // succeeds, for example resumed at 7 s gives success on the third try at about 9 s; an
            // interrupt ends the loop early.
            while (enable) {
                try {
                    Thread.sleep(3000L);
                    if (publisher.isResumed() && publisher.startPublish(liveInfo.userId)) {
                        reconnecting = false;
                        enable = false;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * 开始推流线程
     */
    class PublishStartThread extends Thread {
        final LivePublishManager outer = LivePublishManager.this;

        private PublishStartThread() {
        }

        @Override
        public void run() {
            // Polls every 300 ms until code 1000 arrives through PublishHandler; an interruption
            // is logged and the wait goes on.
            while (!isInitDone()) {
                try {
                    sleep(300L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppLogger.e(tag, "wait to publish ,waitting for surface view");
            }
            publisher.startPublish(liveInfo.userId);
            AppLogger.e("xx", "publish model=" + Build.MODEL + " rid=" + liveInfo.roomId + " rtmp=" + liveInfo.userId);
            if (listener != null) {
                // Posting through the handler notifies the listener on the handler's thread
                // instead of this worker.
                handler.post(new DelayedRunnable(this));
            }
            // The heartbeat timer starts only after the publish call, so its first beat comes 60 s
            // later.
            startStatTimer();
        }
    }
}
