/*
 * Runs a live push stream on its own HandlerThread. The constructor builds the stream config,
 * starts the thread and registers itself as listener of the shared QFInstanceStreamer. Streamer
 * callbacks come in through onStreamerInfo and onStreamerError. They are re-sent as message codes
 * to mainHandler for on-screen tips and, when the engine is a KsyStreamerEngine, passed to
 * handleStreamInfo or handleStreamError, which change publishState and schedule retries. Starting,
 * retrying with a refreshed push URL, reloading publish data and the 60-second status check all
 * run in PublishHandler, coordinated through the atomic publishState and streamState fields and
 * the reported publishStatus value.
 */
package app.live.control;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.preference.PhonePerformanceInfo;
import com.sohu.qianfan.live.bean.PublishData;
import com.sohu.qianfan.live.module.stream.QFInstanceStreamer;
import com.sohu.qianfan.live.module.userlinkvideo.data.UserPrePublishData;
import com.sohu.qianfan.preference.QFPreference;
import com.sohu.qianfan.setting.SettingActivity;

import app.camera.LiveConfig;
import app.camera.PublishConfig;
import app.camera2.CameraController;
import app.camera2.KsyStreamerEngine;
import com.sohu.qianfan.utils.LiveApi;
import app.chat.span.StatsReporter;
import app.log.qf.Logger;
import app.live2.RoomInfoManager;
import app.net.Response;
import app.net.ResponseCallback;
import app.publish.PictureSizeTuner;
import app.runtime.DeviceInfo;
import util.ActivityStack;
import app.util.ToastUtils;
import app.util.TrafficMonitor;
import app.util.UserPrefs;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;
import app.util2.QianfanApi;
import app.widget.LogHelper;
import linkvideo.LinkVideoManager;

import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener for the shared streamer; publishData and layout, used throughout, are inherited from
 * the liveroom base class.
 */
public class PublishLayoutManager extends app.liveroom.PublishLayoutManager {

    public static final String TAG2 = "PublishLayoutManager";
    /**
     * publishState becomes STATE_STOPPED when the streamer reports info code 0, and STATE_STARTING
     * while a retry is pending; note these share values with the MSG_ codes below but live in a
     * different domain.
     */
    public static final int STATE_STOPPED = 3;
    public static final int STATE_STARTING = 4;
    /**
     * Message codes handled by PublishHandler on the worker thread.
     */
    public static final int MSG_INIT = 1;
    public static final int MSG_START = 2;
    public static final int MSG_RETRY = 3;
    public final static int MSG_STATS = 4;
    public static final int MSG_UPDATE = 5;
    /**
     * ACTION_PAUSE_TIMEOUT forces logout, ACTION_KILL_PROCESS ends the process after stopShow,
     * ACTION_RETRY_CHECK drives the periodic status check.
     */
    public static final int ACTION_RETRY_CHECK = 10;
    public static final int ACTION_KILL_PROCESS = 11;
    public static final int ACTION_PAUSE_TIMEOUT = 12;
    /**
     * Set true by onPublishSuccess and flipped after each status check, so the play-info stats
     * report runs on every other check.
     */
    public boolean pushSucceed;
    public QFInstanceStreamer streamer;
    /**
     * Holds 1, 2, 3 or 4 from the constants above, or 5 after onLayoutHidden; MSG_START, MSG_RETRY
     * and ACTION_RETRY_CHECK each branch on it.
     */
    public AtomicInteger publishState = new AtomicInteger();
    /**
     * Set to STATE_STOPPED by onLayoutShown so that MSG_INIT knows a start was asked for before
     * the streamer was ready.
     */
    public AtomicInteger streamState = new AtomicInteger();
    public PublishHandler workHandler;
    public long lastReportTime = 0;
    public long startTime = 0;
    /**
     * Counts MSG_RETRY attempts; reset to 0 on connect (info code 0) and after the limit is
     * passed.
     */
    public int retryCount;
    public final static int MAX_RETRY_COUNT = 5;
    /**
     * Starts at -1 so the first face report always passes the elapsed check (any elapsed value is
     * at least -1); later set from the server reply.
     */
    public int reportIntervalSec = -1;
    /**
     * Seconds value sent with each stream stats report, advanced by 60 per report to match the
     * check period.
     */
    public long lastTickTime = 0;
    //上报的推流状态
    public volatile int publishStatus = 2;
    public float levelPercent = 0;
    public HandlerThread handlerThread;
    public static final int STATE_RETRY = 1;
    public static final int STATE_PUBLISHING = 2;
    public PublishConfig streamConfig;
    /**
     * Period of ACTION_RETRY_CHECK (60 s); RETRY_DELAY_MS is the 3 s wait before MSG_RETRY;
     * PAUSE_DELAY_MS is the 120 s wait before ACTION_KILL_PROCESS.
     */
    public final static int PAUSE_TIMEOUT_MS = 60000;
    public final static int RETRY_DELAY_MS = 3 * 1000;
    public static final int PAUSE_DELAY_MS = 120 * 1000;

    /**
     * Default form with the local preview off.
     */
    public PublishLayoutManager(PublishData publishData) {
        this(publishData, false);
    }

    public PublishLayoutManager(PublishData publishData, boolean openLocalPreview) {
        super(publishData);
        initStreamer(openLocalPreview);
    }

    /**
     * Reuses an existing streamConfig and otherwise loads the network config; pending mirrors
     * publishData.isDebug and is false when there is no publishData.
     */
    public void initStreamer(boolean openLocalPreview) {
        streamConfig = streamConfig != null ? streamConfig : LiveConfig.getNetPublishConfig();
        Logger.info("xx", streamConfig.toString());
        streamConfig.pending =  publishData == null ? false : publishData.isDebug;
        // The thread must be started before getLooper, or there is no looper to bind the handler
        // to.
        handlerThread = new HandlerThread(TAG2);
        handlerThread.start();
        workHandler = new PublishHandler(handlerThread.getLooper());
        // Both states start at STATE_RETRY, which passes the MSG_START guard.
        publishState.set(STATE_RETRY);
        streamState.set(STATE_RETRY);
        streamer = QFInstanceStreamer.getInstance();
        // The listener is attached before applyConfig, so any callback raised while the config is
        // applied reaches this object.
        streamer.setListener(this);
        streamer.applyConfig(streamConfig, openLocalPreview);
    }

    /**
     * Runs on handlerThread; besides message dispatch it keeps the traffic totals from the last
     * sample so that rates can be derived.
     */
    public class PublishHandler extends Handler {

        /**
         * Baseline from the previous sampleTraffic call; the rates stay -1 until a second sample
         * with a nonzero baseline.
         */
        public long lastSampleTime;
        public long lastSentBytes;
        public long lastRecvBytes;

        public int videoKbps = -1;
        public int audioKbps = -1;

        public PublishHandler(Looper looper) {
            super(looper);
            // Takes a first sample at construction so the first periodic sample can already
            // compute a rate.
            sampleTraffic();
        }

        /**
         * Called on the main thread via mainHandler.post.
         */
        private void resetPresenter() {
            if (layout != null)
                layout.onLinkError();
        }

        /**
         * Called on the main thread once retries are exhausted.
         */
        private void refreshPresenter() {
            if (layout != null)
                layout.onLinkEnd();
        }

        /**
         * Derives rates from device-wide rx/tx byte totals as byte delta / whole seconds / 1024,
         * e.g. rx grows by 6,144,000 bytes over 60 s gives 6,144,000 / 60 / 1024 = 100; videoKbps
         * uses rx and audioKbps uses tx.
         */
        public final void sampleTraffic() {
            long nowTime = System.currentTimeMillis();
            long videoRecvBytes = TrafficMonitor.getTotalRxBytes();
            long videoSentBytes = TrafficMonitor.getTotalTxBytes();
            if (lastSampleTime != 0) {
                long period = (nowTime - lastSampleTime) / 1000;
                // Under one second the integer period is 0; returning here avoids division by zero
                // and keeps the older baseline, so the next call measures over a longer span.
                if (period == 0) return;
                if (lastSentBytes > 0) {
                    videoKbps = (int) ((videoRecvBytes - lastSentBytes) / period / 1024);
                }
                if (lastRecvBytes > 0) {
                    audioKbps = (int) ((videoSentBytes - lastRecvBytes) / period / 1024);
                }
            }
            lastSampleTime = nowTime;
            lastSentBytes = videoRecvBytes;
            lastRecvBytes = videoSentBytes;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent when the stream info request answers 501: logs the user out, closes every
                // activity on the stack, opens the login screen with a notice, then kills the
                // process.
                case ACTION_PAUSE_TIMEOUT : {
                    Logger.info(TAG2, "kill -- process");
                    SettingActivity.logout2(BaseApplication.getApplication());
                    ActivityStack.getInstance().finishAll();
                    PassportLoginActivity.launch(BaseApplication.getApplication(), "示例提醒\n您的账号在其他设备登录了示例直播");
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
                }
                // Fires 120 s after stopPublish unless clearPauseTimerTask removed it; the process
                // is killed only in onFinish of the stopShow request.
                case ACTION_KILL_PROCESS : {
                    LiveApi.stopShow(publishData.roomId, publishData.streamName, new ResponseCallback() {

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            Logger.info(TAG2, "kill -- process");
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                    break;
                }
                // Rejects a start while already connected or publishing, or when the push URL is
                // empty.
                case MSG_START:
                    if (publishState.get() == STATE_STOPPED || publishState.get() == STATE_PUBLISHING) {
                        LogHelper.log("已经是开播状态，请不要重复推流");
                        return;
                    }
                    if (TextUtils.isEmpty(publishData.pushUrl)) {
                        LogHelper.log("开播地址为空，推流无效");
                        return;
                    }

                    // Not ready yet: MSG_INIT re-sends MSG_START later because onLayoutShown left
                    // streamState at STATE_STOPPED.
                    if (!streamerReady) {
                        //如果没初始化好流器，等到onInfo回调再开播
                        return;
                    }

                    // The state is set before startStream, so another MSG_START queued meanwhile
                    // hits the guard above.
                    publishState.set(STATE_PUBLISHING);
                    streamState.set(STATE_RETRY);
                    boolean ret = streamer.startStream(publishData.pushUrl);
                    LogHelper.log("执行推流，rs=" + ret);
                    Logger.info(TAG2, "publish model=" + Build.MODEL +
                            " rid=" + publishData.roomId + " rtmp=" + publishData.pushUrl);
                    // The layout callback must run on the main thread, so it is posted to
                    // mainHandler.
                    if (layout != null) {
                        mainHandler.post(() -> {
                            resetPresenter();
                        });
                    }
                    break;
                // Acts only while retryPublish has set STATE_STARTING; returns without counting
                // when the streamer is not resumed.
                case MSG_RETRY:
                    if (publishState.get() != STATE_STARTING)
                        return;
                    if (streamer == null || publishData == null)
                        return;
                    //如果页面不是显示状态，不做任何处理
                    if (!streamer.isResumed()) return;
                    retryCount++;
                    Logger.info(TAG2, "publish - retry count =" + retryCount);
                    // With a layout present, the sixth attempt (6 > MAX_RETRY_COUNT 5) ends the
                    // link in the UI and resets the count instead of retrying; without a layout
                    // the retries go on.
                    if (retryCount > MAX_RETRY_COUNT && layout != null) {
                        mainHandler.post(() -> {
                            refreshPresenter();
                        });
                        retryCount = 0;
                        return;
                    }
                    // Asynchronous: 200 replaces publishData.pushUrl, and 501 queues
                    // ACTION_PAUSE_TIMEOUT.
                    requestStreamInfo(new ResponseCallback() {

                        @Override
                        public void onResponse(@NonNull Response response) throws Exception {
                            super.onResponse(response);
                            switch (response.getCode()) {
                                case 200:
                                    updatePushUrl(response);
                                    break;
                                case 501:
                                    workHandler.sendEmptyMessage(ACTION_PAUSE_TIMEOUT);
                                    break;
                            }
                        }


                    });

                    // MSG_START is sent at once without waiting for the reply, so this start uses
                    // the current URL and a refreshed URL applies to later starts; the STARTING
                    // state passes the MSG_START guard.
                    String pushUrl = publishData.pushUrl;
                    Logger.warn(TAG2, "reconnecting streamer is " + pushUrl);
                    sendEmptyMessage(MSG_START);

                    break;
                // Sent when the streamer reports message 1000; it starts the stream only if a
                // start was requested and the stream is not already connected.
                case MSG_INIT:
                    streamerReady = true;
                    if (streamState.get() == STATE_STOPPED && publishState.get() != STATE_STOPPED) {
                        workHandler.sendEmptyMessage(MSG_START);
                    }
                    break;
                // Sent by scheduleReapply; the reload calls return a Response directly, so they
                // run here on the worker thread, and a successful reload restarts through
                // onLayoutShown.
                case MSG_STATS:
                    if (reloadPublishData()) {
                        onLayoutShown();
                    }
                    break;
                // Queries the play state only while connected or publishing. Codes 100 and 404 set
                // status 0; when connected on a KsyStreamerEngine they are fed in as error -4000,
                // which stops and retries. 200 sets status 1, and every reply posts a tip that
                // updateTip resolves by status.
                case ACTION_RETRY_CHECK:
                    if (publishState.get() == STATE_STOPPED || publishState.get() == STATE_PUBLISHING) {
                        LiveApi.sendPlayRequest(publishData.roomId, publishData.streamName, new ResponseCallback<String>() {

                            @Override
                            public void onResponse(@NonNull Response<String> response) throws Exception {
                                super.onResponse(response);
                                switch (response.getCode()) {
                                    case 100:
                                    case 404:
                                        publishStatus = 0;
                                        if (publishState.get() == STATE_STOPPED && streamer.getOrCreateStreamer() instanceof KsyStreamerEngine) {
                                            handleStreamError(-4000, 0, 0);
                                        }
                                        postTip(QianFanContext.getInstance().getString(R.string.live_tip_loading));
                                        break;
                                    case 200:
                                        publishStatus = 1;
                                        postTip(QianFanContext.getInstance().getString(R.string.live_tip_loading));
                                        break;
                                    default:
                                        postTip(QianFanContext.getInstance().getString(R.string.live_tip_loading));
                                        break;
                                }
                            }
                        });
                        CameraController controller = streamer.getOrCreateStreamer();
                        // Samples traffic and the zoom tuner only on checks where pushSucceed is
                        // true.
                        if (pushSucceed && controller != null) {
                            sampleTraffic();
                            PictureSizeTuner.getInstance().addSample(controller.getZoom());
                            StatsReporter.reportPlayInfo(true, controller.getMaxZoom() + "",
                                    controller.getPreviewHeight() + "*" + controller.getPreviewWidth(), 0,
                                    false, controller.getZoom(), audioKbps, controller.getVersion(), null);

                        }
                        if (controller != null) {
                            // The report carries the tick and level from the previous check; the
                            // values read afterwards go out with the next one.
                            LiveApi.reportStreamStats(lastTickTime, levelPercent, controller, publishData);
                            lastTickTime += 60;
                            levelPercent = QFPreference.get(PhonePerformanceInfo.class).getLevelPercent();
                        }
                        pushSucceed = !pushSucceed;
                    }
                    // Re-arms itself every 60 s whatever the state, so the check keeps looping
                    // until the handler's messages are cleared.
                    if (workHandler != null) {
                        workHandler.sendEmptyMessageDelayed(ACTION_RETRY_CHECK, PAUSE_TIMEOUT_MS);
                    }
                    break;
            }
        }
    }
    /**
     * Written only by MSG_INIT on the worker thread and read by MSG_START there.
     */
    public boolean streamerReady = false;

    /**
     * Stops the current stream through onLayoutHidden (status 3 unless already 0, state 5), then
     * resets the config and starts directly, bypassing the MSG_START guards.
     */
    @Override
    public void startPublish() {
        if (streamer != null) {
            onLayoutHidden();
            streamer.resetConfig();
            streamer.startStream(publishData.pushUrl);
        }
    }

    /**
     * Clears and drops the worker handler before releasing the streamer, so no queued message or
     * retry check can reach a released streamer; exceptions are swallowed so the counters below
     * are still reset.
     */
    @Override
    public void unregisterBus() {
        super.unregisterBus();

        try {
            if (workHandler != null) {
                workHandler.removeCallbacksAndMessages(null);
                workHandler = null;
            }
            if (handlerThread != null) {
                handlerThread.quit();
                handlerThread = null;
            }
            if (streamer != null) {
                streamer.release();
                streamer = null;
            }

            layout = null;

            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
            }
            // Lets the tuner evaluate the zoom samples collected during status checks.
            PictureSizeTuner.getInstance().evaluate();
        } catch (Exception e) {
            e.printStackTrace();
        }

        lastTickTime = 0;
        levelPercent = 0;
    }

    /**
     * Pauses the streamer and arms the 120 s ACTION_KILL_PROCESS timer.
     */
    @Override
    public void stopPublish() {
        if (streamer != null)
            streamer.pause();
        beginPauseTimerTask();
    }

    public final void beginPauseTimerTask() {
        if (workHandler != null)
            workHandler.sendEmptyMessageDelayed(ACTION_KILL_PROCESS, PAUSE_DELAY_MS);
        Logger.info(TAG2, "beginPauseTimerTask");
    }


    /**
     * Calls resume on the streamer and cancels the pending ACTION_KILL_PROCESS timer.
     */
    @Override
    public void pausePublish() {
        if (streamer != null)
            streamer.resume();
        clearPauseTimerTask();

    }

    public final void clearPauseTimerTask() {
        if (workHandler != null)
            workHandler.removeMessages(ACTION_KILL_PROCESS);
        Logger.info(TAG2, "clearPauseTimerTask");
    }

    /**
     * Queues MSG_STATS so the push data is reloaded and the stream restarted on the worker thread.
     */
    @Override
    public void resumePublish() {
        Logger.info(TAG2, "reApplyPublish");
        LogHelper.log("重申请推流地址推流");
        scheduleReapply();
    }

    /**
     * Returns -1 when the data is null or the message text is not JSON; optInt gives 0 when "data"
     * is missing or not numeric, e.g. {"data":30} gives 30.
     */
    public int parseIntData(Response response) {
        if (response.getData() == null)
            return -1;

        String result = response.getMessage();
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) return -1;
        return json.optInt("data");
    }

    /**
     * Record whether camera ids 2 and 3 have each gone through syncCameraState.
     */
    public boolean firstSideDone = false;
    public boolean secondSideDone = false;

    /**
     * Chooses the beauty level from which camera ids have been seen: the first call on id 2 sets
     * 3, the first on id 3 sets 2, and once both are flagged either id sets 1; e.g. id 2 then id 3
     * gives 3 then 1, and other ids change nothing.
     */
    public final void syncCameraState() {
        int camId = streamer.getOrCreateStreamer().getCameraId();
        if (camId == 2) {
            firstSideDone = true;
            if (secondSideDone)
                streamer.getOrCreateStreamer().setFaceBeautyLevel(1);
            else
                streamer.getOrCreateStreamer().setFaceBeautyLevel(3);
        } else if (camId == 3) {
            secondSideDone = true;
            if (firstSideDone)
                streamer.getOrCreateStreamer().setFaceBeautyLevel(1);
            else
                streamer.getOrCreateStreamer().setFaceBeautyLevel(2);
        }
    }

    /**
     * 推流器出错时处理
     */
    public final void handleStreamError(int what, int msg1, int msg2) {
        // -1003/-1004 adjust beauty then retry; -2001/-2002/-2006/-2007 only stop streaming with
        // no retry; the five values -4000 to -4004 stop the stream first and then retry; any other
        // code retries unless the engine is recording.
        switch (what) {
            case -1004:
            case -1003:
                syncCameraState();
                retryPublish();
                break;
            case -2007:
            case -2006:
            case -2002:
            case -2001:
                streamer.getOrCreateStreamer().stopStreaming();
                break;
            case -4004:
            case -4003:
            case -4002:
            case -4001:
            case -4000:
                onLayoutHidden();
                retryPublish();
                break;
            default:
                //如果是录屏时，不走异常分支
                if (!streamer.getOrCreateStreamer().isRecording())
                    retryPublish();
                break;
        }
    }

    /**
     * 开启推流
     */
    @Override
    public synchronized void onLayoutShown() {
        // Reports status 2 even if the worker handler is gone; streamState STATE_STOPPED lets
        // MSG_INIT restart when the streamer is not ready yet.
        Logger.info(TAG2, "startPublish");
        startTime = System.currentTimeMillis();
        publishStatus = 2;
        LiveApi.reportStreamStatus(publishData.streamName, UserPrefs.getUserId(), publishData.roomId, publishStatus + "");
        streamState.set(STATE_STOPPED);
        if (workHandler == null) return;
        workHandler.sendEmptyMessage(MSG_START);
        // After 10 s, a status that is still neither 1 (connected) nor 3 (hidden) is reported as
        // 0, e.g. still 2 because no info code 0 arrived.
        workHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (publishStatus != 1 && publishStatus != 3) {
                    publishStatus = 0;
                    LiveApi.reportStreamStatus(publishData.streamName, UserPrefs.getUserId(), publishData.roomId, publishStatus + "");
                }
            }
        }, 1000 * 10);
    }

    /**
     * Only info code 0 acts: it marks the stream connected, clears the retry count and reports
     * status 1.
     */
    public final void handleStreamInfo(int what, int msg1, int msg2) {
        switch (what) {
            // 推流连接成功
            case 0:
                Logger.debug(TAG2, "KSYVIDEO_OPEN_STREAM_SUCC");
                publishState.set(STATE_STOPPED);
                retryCount = 0;
                publishStatus = 1;
                LiveApi.reportStreamStatus(publishData.streamName, UserPrefs.getUserId(), publishData.roomId, publishStatus + "");
                break;
            default:
                new StringBuilder().append("OnInfo: ").append(what).append(" msg1: ").append(msg1).append(" msg2: ").append(msg2);
                break;
        }

    }

    @Override
    public void onLayoutHidden() {
        // A status of 0 is kept, so a failure is not overwritten by 3; with no streamer the method
        // returns before reporting.
        if (publishStatus != 0)
        publishStatus = 3;
        if (streamer == null) return;
        LiveApi.reportStreamStatus(publishData.streamName, UserPrefs.getUserId(), publishData.roomId, publishStatus + "");
        // State 5 lets MSG_START start again but makes MSG_RETRY ignore pending retries and the
        // status check skip its query.
        publishState.set(5);
        streamer.stopStream();
    }

    /**
     * Runs on the main thread through mainHandler and turns stream codes into layout updates and
     * the errorShown flag.
     */
    public final void handleStreamMessage(Message msg) {
        if (msg == null) return;
        switch (msg.what) {

            case 0:
                LogHelper.log("推流成功 #200#");
                onPublishSuccess();
                // After an error tip, a success calls onLinkError, the same call updateTip uses
                // for statuses 1 and 3, and clears the flag.
                if (errorShown) {
                    if (layout != null) {
                        layout.onLinkError();
                    }
                    errorShown = false;
                }
                break;
            case -2003:
            case -2002:
            case -1010:
            case -1009:
            case -1007:
            case -1006:
            case -4003:
            case -4002:
            case -4001:
                String reason;
                //这部分错误是用户未开启摄像头或麦克风权限导致
                if (msg.what == -2003 || msg.what == -2002) {
                    reason = "请检查摄像机或麦克风权限是否开启";
                } else reason = QianFanContext.getInstance().getString(R.string.live_tip_loading);
                if (layout != null) {
                    layout.onLinkMessage(reason);
                }
                errorShown = true;
                break;
            // The streamer finished initializing; MSG_INIT on the worker marks it ready.
            case 1000:
                Logger.info(TAG2, "---------KSYVIDEO_INIT_DONE");
                if (workHandler != null)
                    workHandler.sendEmptyMessage(MSG_INIT);
                break;
        }
    }

    //指定推流出错时是否仍显示错误提示
    public boolean errorShown = false;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object; as a
     * field initializer it exists before initStreamer attaches the listener.
     */
    @SuppressLint("HandlerLeak")
    public Handler mainHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) return;
            if (streamer.getOrCreateStreamer() instanceof KsyStreamerEngine) {
                handleStreamMessage(msg);
            }

        }
    };

    /**
     * The 500/501 tag only goes into the log line: -4001 gives 500 and -1004 gives 501; the code
     * is then sent to mainHandler and, for a KsyStreamerEngine, also handled at once on the
     * calling thread.
     */
    public void onStreamerError(int what, int msg1, int msg2) {
        if (streamer == null) return;
        int errorCode;
        if (what <= -4000)
            errorCode = 500;
        else
            errorCode = 501;
        String errorMsg = String.format(
                "推流器异常 what=%d, msg1=%d, msg2=%d #%d#",
                what, msg1, msg2, errorCode);
        LogHelper.log(errorMsg);

        if (mainHandler != null) {
            mainHandler.obtainMessage(what).sendToTarget();
        }
        if (streamer.getOrCreateStreamer() instanceof KsyStreamerEngine) {
            handleStreamError(what, msg1, msg2);
        }
    }

    /**
     * Only type 3 is reported. Seconds since onLayoutShown are compared with the server-set
     * interval, e.g. interval 30 and last report at 40 means the next is sent at 70 or later. A
     * reply that parses to 0 or -1 lets every call report.
     */
    public void reportStatistics(int type, int what, Object msg) {
        if (type == 3) {
            long nowTime = (System.currentTimeMillis() - startTime) / 1000;
            if (nowTime - lastReportTime >= reportIntervalSec) {
                lastReportTime = nowTime;
                LiveApi.reportFaceDetect(what, nowTime, publishData, new ResponseCallback<String>() {

                    @Override
                    public void onResponse(@NonNull Response<String> response) throws Exception {
                        super.onResponse(response);
                        if (response.getCode() == 200) {
                            reportIntervalSec = parseIntData(response);
                        }
                    }
                });
            }
        }
    }

    /**
     * Info codes reach mainHandler (0 becomes publish success, 1000 becomes MSG_INIT) and, for a
     * KsyStreamerEngine, handleStreamInfo.
     */
    public void onStreamerInfo(int what, int msg1, int msg2) {
        if (streamer == null) return;
        mainHandler.obtainMessage(what).sendToTarget();
        if (streamer.getOrCreateStreamer() instanceof KsyStreamerEngine) {
            handleStreamInfo(what, msg1, msg2);
        }
    }

    /**
     * A blocking apply-stream request; it succeeds only with a 200 reply whose JSON has a
     * non-empty pushUrl, and only then are the URL, stream name and plan written into
     * RoomInfoManager's publish data.
     */
    public final boolean reloadAnchorPublishData() {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("roomId", RoomInfoManager.getInstance().getRoomId2());
        String parameterName = "ifContinueShow";
        String parameterVal = "0";
        map.put(parameterName, parameterVal);
        map.put("streamPlanType", "2");
        map.put("hdType", "0");
        map.put("showVer", DeviceInfo.getInstance().getShowVersion());
        Response response = QianfanApi.applyShowStream(map);
        boolean succeed = false;
        if (response != null && response.getCode() == 200) {
            try {
                String content = (String) response.getData();
                LogHelper.log("reload anchor publish data succeed." + content);
                JSONObject json = new JSONObject(content);
                String pushUrl = json.optString("pushUrl");
                String streamName = json.optString("streamName");
                String streamPlan = json.optString("streamPlan");
                succeed = !TextUtils.isEmpty(pushUrl);
                if (succeed) {
                    RoomInfoManager.getInstance().getPublishData().pushUrl = pushUrl;
                    RoomInfoManager.getInstance().getPublishData().streamName = streamName;
                    RoomInfoManager.getInstance().getPublishData().streamPlan = streamPlan;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            LogHelper.log("reload anchor publish data failed.");
        }
        return succeed;
    }

    public void scheduleReapply() {
        if (workHandler == null) return;
        workHandler.sendEmptyMessage(MSG_STATS);
    }

    /**
     * Shows a toast for no reply or a non-200 code and refreshes the link-video publish data on
     * success; every path returns false, so MSG_STATS does not call onLayoutShown for this branch.
     */
    public final boolean reloadUserPublishData() {
        Response response = QianfanApi.fetchUserPublish(RoomInfoManager.getInstance().getAnchorUid());
        if (response == null) {
            ToastUtils.showToastRes(R.string.net_error);
            return false;
        }
        if (response.getCode() != 200) {
            ToastUtils.showToastDefault(response.getBody());
            LogHelper.log("reload user publish data failed.");
            return false;
        }
        LogHelper.log("reload user publish data succeed." + response.getData());
        LinkVideoManager.getInstance().getPublishData().refreshData((UserPrePublishData) response.getData());
        return false;
    }

    /**
     * Anchor data is reloaded when RoomInfoManager reports its initialized flag, link-video user
     * data otherwise.
     */
    public final boolean reloadPublishData() {
        if (RoomInfoManager.getInstance().isInitializedFlag())
            return reloadAnchorPublishData();
        else
            return reloadUserPublishData();
    }

    /**
     * Keeps the old URL when the data is null, is not JSON or has an empty pushUrl.
     */
    public void updatePushUrl(Response response) {
        if (response.getData() == null)
            return;
        String result = (String) response.getData();
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) return;
        String pushUrl = json.optString("pushUrl");
        if (!TextUtils.isEmpty(pushUrl)) {
            publishData.pushUrl = pushUrl;
        }
    }

    //自动重推
    public final void retryPublish() {
        // Status 0 is set before the guard, so each error marks the push failed; the STARTING
        // guard merges errors into one pending retry, run 3 s later.
        publishStatus = 0;
        if (publishState.get() == STATE_STARTING) return;
        Logger.warn(TAG2, "retry");
        publishState.set(STATE_STARTING);
        LogHelper.log("重试推流");
        if (workHandler != null) {
            workHandler.removeMessages(MSG_RETRY);
            workHandler.sendEmptyMessageDelayed(MSG_RETRY, RETRY_DELAY_MS);
        }
    }

    /**
     * Restarts the status check cycle: first run 10 s after success, then every 60 s.
     */
    public void onPublishSuccess() {
        pushSucceed = true;
        if (workHandler != null) {
            workHandler.removeMessages(ACTION_RETRY_CHECK);
            workHandler.sendEmptyMessageDelayed(ACTION_RETRY_CHECK, 1000 * 10);
        }
    }

    /**
     * Tips touch the layout, so they are moved to the main thread.
     */
    public final void postTip(String text){
        mainHandler.post(()->{
            updateTip(text);
        });
    }

    /**
     * Statuses 1 and 3 call onLinkError and clear errorShown, status 0 shows the text, and status
     * 2 leaves the layout unchanged.
     */
    private void updateTip(String text) {
        if (layout == null)
            return;
        if (publishStatus == 1 || publishStatus == 3) {
            layout.onLinkError();
            errorShown = false;
        } else if (publishStatus == 0) {
            layout.onLinkMessage(text);
            errorShown = true;
        }
    }

}
