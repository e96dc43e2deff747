/*
 * Hosts the camera preview for an anchor's live push and drives the push engine and the RTMP
 * client around it. startPublish waits for the preview surface, initialises the engine from the
 * stored stream config, opens the RTMP url and starts encoding. The engine then hands encoded
 * audio and video back through the DataCallBack methods, which write them to the RTMP client.
 * Engine notices arrive in onMessageNotify and are moved to the main thread, where an error leads
 * to a diagnostics report and, two seconds later, a request for a fresh push url. A background
 * handler thread carries the on-air heartbeat and the diagnostics work, and the last url, rid and
 * stream name are kept so that resume and network changes can replay the push.
 */
package com.sohu.qianfan.phonelive.views;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.sohu.qianfan.R;
import com.sohu.qianfan.phonelive.PhoneLiveActivity;
import app.runtime.DeviceInfo;
import app.util2.AppUtils;
import app.log.qf.Logger;
import com.sohu.qianfan.base.util.NetStatusUtil;
import com.sohu.qianfan.utils.ToastUtils;
import app.camera.LiveConfig;
import app.live.LiveNetApi;
import app.live.LivePrefs;
import com.sohu.teamedialive.TeaMediaLive;
import com.sohu.teamedialive.TeaMediaLiveInfo;
import com.sohu.teamedialive.TeaMediaLiveRtmpClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;

import livestream.StreamConfig;
import com.sohu.qianfan.net.SessionManager;

public class LivePublishLayout extends RelativeLayout implements TeaMediaLiveInfo.DataCallBack {
    private static final String TAG = "LivePublishLayout";

    private GLSurfaceView previewView;
    private TeaMediaLive mediaLive;
    /**
     * Flipped by each switchCamera call while an engine exists; startPublish rotates the camera on
     * every start while it is true.
     */
    private boolean cameraRotated;
    /**
     * Set and cleared by SurfaceCallback; while it is false, startPublish reposts itself every 300
     * ms instead of starting.
     */
    boolean surfaceReady;
    /**
     * True only after the engine's init succeeded; stopMediaLive clears it so that the next
     * startPublish builds the engine again.
     */
    private boolean mediaInitialized;
    /**
     * Set once by release; from then on startPublish returns at once, which also ends any pending
     * delayed publish retries.
     */
    private boolean released;
    View loadingView;
    PhoneLiveActivity activity;

    /**
     * Set when connectivity drops to none, and cleared when it returns or when a later session
     * notice arrives; a pending reconnect gives up while it is set.
     */
    boolean networkLost;
    /**
     * These three hold the last arguments that got past the surface and bitrate checks; onResume,
     * network changes and the reconnect path replay them.
     */
    String rtmpUrl;
    String rid;
    String streamName;
    /**
     * Replaced by the stream config's bitrate on each engine init; startPublish refuses any value
     * of 10 or less.
     */
    int videoBitrate = 800;
    boolean publishFlag;

    /**
     * Stops reconnect attempts from stacking: it is true from scheduling until the push resource
     * request answers or the task finds the network gone.
     */
    boolean reconnectScheduled;
    /**
     * The first type 1 notice only sets this; each later one also resets the network and reconnect
     * flags.
     */
    private boolean firstMessageReceived;

    public LivePublishLayout(Context context) {
        this(context, null);
    }

    public LivePublishLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public LivePublishLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context has to be a PhoneLiveActivity, or this cast throws.
        activity = (PhoneLiveActivity) context;
        // The thread lives until release quits its looper; the heartbeat and the diagnostics run
        // on it, off the main thread.
        HandlerThread thread = new HandlerThread(getClass().getName());
        thread.start();
        Looper looper = thread.getLooper();
        handler = new PublishHandler(this, looper);
    }

    private void initMediaLive() {
        // Repeated calls do nothing until stopMediaLive clears the flag, so onFinishInflate and
        // startPublish can both call this.
        if (mediaInitialized) {
            return;
        }
        // timestamp in microseconds
        long timestamp = new Date().getTime() * 1000;
        StreamConfig config = StreamConfig.load(activity);
        Logger.error("xx", config.toString());
        videoBitrate = config.videoBitrate;
        int videoCodec = config.getVideoCodec(activity, activity.isFrontCameraAble());
        // previewView must already be found, because the info captures it; this object is passed
        // as the receiver for encoded data and notices.
        TeaMediaLiveInfo info = new TeaMediaLiveInfo(config.captureMode, videoCodec, videoBitrate, 24, timestamp, previewView, this);
        // The I-frame interval is set to 2 and the frame rate to 15; reportDiagnostics writes the
        // same fixed 15 into its report.
        info.setIFrameInterval(2);
        info.setFrameRate(15);
        info.setVideoHeight(config.videoHeight);
        info.setVideoWidth(config.videoWidth);
        info.setUseSTBeauty(false);
        if (LiveConfig.getBeautyChoose() == 1) {
            info.setOpenFilter(true);
        }
        // Models on the soft-encode list get software encoding and record encode type 0; every
        // other model records 1.
        if (StreamConfig.isSoftEncodeModel(Build.MODEL)) {
            Logger.error("xx", "publish use soft encode");
            info.setSoftEncode(1);
            LiveConfig.setEncodeType(0);
        } else {
            LiveConfig.setEncodeType(1);
        }
        mediaLive = TeaMediaLive.getInstance();
        // With no engine instance the init flag stays false, so startPublish logs and stops.
        if (mediaLive == null) {
            Logger.error(TAG, "get media live fail!");
            return;
        }
        mediaLive.setActivity(activity);
        // The init result becomes the flag; after a false result the next startPublish attempts a
        // full init again.
        mediaInitialized = mediaLive.init(info);
        // toggleFlash flips the engine's flash, so a stored on state is replayed after every init
        // pass that reaches here.
        if (LiveConfig.isFlashlightOn()) {
            toggleFlash();
        }
    }

    /**
     * Field initialisers run before the constructor body, so the callback exists by the time
     * onFinishInflate registers it.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        previewView = (GLSurfaceView) findViewById(R.id.live_preview);
        loadingView = findViewById(R.id.view_publist_loading);
        // The callback is registered before the engine init, so surfaceReady follows the surface
        // from its creation.
        previewView.getHolder().addCallback(surfaceCallback);
        initMediaLive();
    }

    public void reportStream() {
        // Nothing is sent without a room id; this is called on the handler thread after each
        // successful start.
        if (!TextUtils.isEmpty(rid))
            LiveNetApi.sendHeartbeat(rid, streamName);
    }

    public void onConnectivityChanged(Context context, Intent intent) {
        // Other broadcasts are ignored. With no network the cover message is shown and networkLost
        // is set; any connected type restarts the push on the remembered url, with a reminder
        // toast first on cellular when that setting is on.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetStatusUtil.NetType networkType = NetStatusUtil.getNetType(activity);
            if (networkType == NetStatusUtil.NetType.NONE) {
                activity.showCoverMessage("网络连接中...", -1);
                networkLost = true;
                ToastUtils.show(activity, R.string.net_error);
            } else if (networkType == NetStatusUtil.NetType.CELLULAR) {
                if (LiveConfig.isMobileNetRemind()) {
                    ToastUtils.show(activity, R.string.wifi_broken_hint);
                }
                // A restart needs a remembered url and rid; stopping first clears the init flag,
                // so startPublish rebuilds the engine.
                if (!TextUtils.isEmpty(rtmpUrl) && !TextUtils.isEmpty(rid)) {
                    stopMediaLive();
                    networkLost = false;
                    startPublish(rtmpUrl, rid, streamName);
                }
            } else {
                if (!TextUtils.isEmpty(rtmpUrl) && !TextUtils.isEmpty(rid)) {
                    stopMediaLive();
                    networkLost = false;
                    startPublish(rtmpUrl, rid, streamName);
                }
            }
        }
    }

    final void stopMediaLive() {
        // Clearing the flag first makes the next startPublish re-run initMediaLive; the RTMP
        // connection is closed even when no engine exists.
        mediaInitialized = false;
        TeaMediaLiveRtmpClient.closeUrl();
        if (mediaLive != null) {
            Logger.debug(TAG, "uninit media_live");
            mediaLive.stop();
            mediaLive.uninit();
        }
    }

    public void release() {
        // The flag blocks later and pending publishes; quitting the looper ends the handler
        // thread, so heartbeat and diagnostics posts made afterwards are not run.
        released = true;
        stopMediaLive();
        handler.getLooper().quit();
    }

    public void startPublish(String rtmpUrl, String rid, String streamName) {
        // The steps run in this order: argument and release checks, surface wait, bitrate check,
        // remembering the arguments, engine init, camera rotation, RTMP open, engine start,
        // heartbeat. For example, a call made before the surface exists returns at once and
        // retries every 300 ms with the same arguments until surfaceCreated sets surfaceReady.
        if (TextUtils.isEmpty(rtmpUrl) || TextUtils.isEmpty(rid) || released) {
            return;
        }
        if (!surfaceReady) {
            // The arguments travel with the task because the fields are not updated until the
            // surface is ready.
            postDelayed(new DelayedPublishTask(this, rtmpUrl, rid, streamName), 300);
            Logger.error(TAG, "postDelayed for publish ,waitting for surface view");
            return;
        }
        if (videoBitrate <= 10) {
            Logger.error(TAG, String.format("video bitrate must 10kbps+, actual is %d", videoBitrate));
            return;
        }
        this.rtmpUrl = rtmpUrl;
        this.streamName = streamName;
        this.rid = rid;
        Logger.error("xx", "publish model=" + Build.MODEL + " rid=" + rid + " rtmp=" + rtmpUrl);
        initMediaLive();
        if (!mediaInitialized) {
            Logger.error("xx", "media_live not init success");
            return;
        }

        if (cameraRotated) {
            mediaLive.rotateCamera();
        }
        // A result of 0 means the url opened; any other value returns with the engine initialised
        // but not started.
        int rtmpOpenRet = TeaMediaLiveRtmpClient.openUrl(rtmpUrl);
        Logger.info("LIVECAST", "rtmp open " + rtmpOpenRet + "...");
        if (rtmpOpenRet != 0) {
            Logger.error(TAG, "rtmp open url " + rtmpUrl + " fail.....!");
            return;
        }
        mediaLive.start();
        keepScreenOn();//防止息屏
        // The handler thread answers this message with one heartbeat through reportStream.
        handler.sendEmptyMessage(publishStartMsg);
    }

    private final int timeoutMs = 60 * 1000;
    /**
     * This is the only message code that PublishHandler acts on.
     */
    private final int publishStartMsg = 1000 + 4;

    public void switchCamera() {
        if (mediaLive != null) {
            mediaLive.rotateCamera();
            // The flag is flipped only when the engine exists, so it stays in step with the
            // rotations actually made.
            cameraRotated = !cameraRotated;
        }
    }

    public void toggleFlash() {
        if (mediaLive != null) {
            mediaLive.toggleCameraFlashLight();
        }
    }

    public void toggleFilter() {
        if (mediaLive != null) {
            mediaLive.toggleFilterMode();
        }
    }

    private void keepScreenOn() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void onResume() {
        Logger.error(TAG, "onResume");
        // onPause stopped the engine but kept the url and rid, so a resume replays the last
        // publish.
        if (!TextUtils.isEmpty(rtmpUrl) && !TextUtils.isEmpty(rid)) {
            startPublish(rtmpUrl, rid, streamName);
        }
    }

    public void onPause() {
        Logger.error(TAG, "onPause");
        stopMediaLive();
    }

    private final String pushResUrl = "https://live.example/play/applyPushResByStreamName.do";

    final void requestPushResource() {
        // No request is made without a rid and a stream name; the stream name is the only
        // parameter sent.
        if (rid == null || streamName == null) {
            return;
        }
        // 请求推流资源地址
        TreeMap<String, String> requestParams = new TreeMap<>();
        requestParams.put("streamName", streamName);
        // Both answers clear reconnectScheduled, and a successful one may restart the push on a
        // new url.
        SessionManager.JsonRequest mapRequest = new SessionManager.JsonRequest(pushResUrl, new PushResSuccessListener(this), new PushResErrorListener(this), requestParams);
        SessionManager.getInstance().add(mapRequest);
    }

    final void emptyHook() {
    }

    @Override
    public void EncodedVideoDataCallBack(byte[] data, long dts, long pts) {
        // The whole buffer is written with 0 as the flag before the pts, where audio passes 1; the
        // write result is only logged.
        Logger.verbose(TAG, "EncodedVideoDataCallBack ret:" + TeaMediaLiveRtmpClient.writeRawData(data, 0, data.length, 0, pts) + " len:" + data.length + "  pts:" + pts);
    }

    @Override
    public void EncodedAudioDataCallBack(byte[] data, long dts, long pts) {
        Logger.verbose(TAG, "EncodedAudioDataCallBack ret:" + TeaMediaLiveRtmpClient.writeRawData(data, 0, data.length, 1, pts) + "  len:" + data.length + "  pts:" + pts);
    }

    public boolean hasError = false;

    @Override
    public void onMessageNotify(long type, long code) {
        Logger.error(TAG, "onMessageNotify type=" + type + " and code=" + code);
        // Type 1 marks the push ready, type 2 is an error that leads to diagnostics and a
        // reconnect, types 3 and 4 only show the cover message, and any other type is only logged.
        // All view work is posted with runOnUiThread.
        if (type == 1) {
            // The first type 1 notice is taken as the initial start; each later one is treated as
            // a recovered session.
            if (firstMessageReceived) {
                activity.runOnUiThread(new ResetPublishTask(this));
            } else {
                firstMessageReceived = true;
            }
            activity.runOnUiThread(new PublishReadyTask(this));
            hasError = false;
        } else if (type == 2) {
            activity.runOnUiThread(new ErrorNotifyTask(this, type, code));
            hasError = true;
        } else if (type == 3 || type == 4) {
            activity.runOnUiThread(new WarningNotifyTask(this, type, code));
            hasError = true;
        }
    }

    final void scheduleReconnect() {
        // While a try is pending or its request is in flight, further errors add nothing. For
        // example, three type 2 notices within two seconds lead to a single ReconnectTask.
        if (!reconnectScheduled) {
            reconnectScheduled = true;
            // postDelayed on this view runs the task on the main thread.
            postDelayed(new ReconnectTask(this), 2000);
        }
    }

    private void reportDiagnostics(long type, long code) {
        // Any exception while building or sending the report is swallowed, so a failed report does
        // not reach the push code.
        try {
            StringBuilder sb = new StringBuilder();
            final String model = DeviceInfo.getInstance().getModel();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sb.append(format.format(new Date())).append("\n");
            sb.append("type=" + type).append("\n");
            sb.append("code=" + code).append("\n");
            sb.append("rtmpUrl=" + rtmpUrl).append("\n");
            sb.append("model=" + model).append("\n");
            StreamConfig config = StreamConfig.load(activity);
            sb.append("fps=" + 15).append("\n");
            sb.append("vkbps=" + config.videoBitrate).append("\n");
            // The size is written height first.
            sb.append("size=" + config.videoHeight + "x" + config.videoWidth).append("\n");
            sb.append("softEncode=" + StreamConfig.isSoftEncodeModel(model)).append("\n");
            // The output of a single ping is appended to the report.
            sb.append(AppUtils.execCommand("ping -c 1 sio.connector.chat.live.example")).append("\n");
            // The text is stored locally, then an upload is requested for the room and the anchor.
            LivePrefs.setPushErrorLog(sb.toString());
            LiveNetApi.uploadPlayLog(rid, activity.getRoomInfo().getAnchorUid(), "andriod");
            LivePrefs.setPushErrorInfo(rid, activity.getRoomInfo().getAnchorUid(), "andriod");
        } catch (Exception ignored) {
        }
    }

    Handler handler;

    /** Runs on the publish thread: after a start the stream is reported as on air. */
    static class PublishHandler extends Handler {
        private final LivePublishLayout owner;

        PublishHandler(LivePublishLayout owner, Looper looper) {
            super(looper);
            this.owner = owner;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // Any other message is ignored.
            if (msg.what == owner.publishStartMsg) {
                owner.reportStream();
            }
        }
    }

    /** The preview surface: a publish may start once it exists. */
    static class SurfaceCallback implements SurfaceHolder.Callback {
        private final LivePublishLayout owner;

        SurfaceCallback(LivePublishLayout owner) {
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
            // Later publishes wait again until a new surface exists; a running push is not stopped
            // here.
            owner.surfaceReady = false;
        }
    }

    /** A publish that waited for the surface tries again. */
    static class DelayedPublishTask implements Runnable {
        private final LivePublishLayout owner;
        private final String rtmpUrl;
        private final String rid;
        private final String streamName;

        DelayedPublishTask(LivePublishLayout owner, String rtmpUrl, String rid, String streamName) {
            this.owner = owner;
            this.rtmpUrl = rtmpUrl;
            this.rid = rid;
            this.streamName = streamName;
        }

        @Override
        public void run() {
            // Each run repeats every check, so a surface that is still not ready posts another
            // task.
            owner.startPublish(rtmpUrl, rid, streamName);
        }
    }

    /** The push resource's answer: a new "pushUrl" restarts the push on it. */
    static class PushResSuccessListener implements com.android.volley.Response.Listener<org.json.JSONObject> {
        private final LivePublishLayout owner;

        PushResSuccessListener(LivePublishLayout owner) {
            this.owner = owner;
        }

        @Override
        public void onResponse(org.json.JSONObject response) {
            // The flag is cleared first so that scheduleReconnect can queue a new try. optString
            // gives an empty string for a missing key, so a missing url and a null answer both
            // lead to a retry in two seconds.
            owner.reconnectScheduled = false;
            String pushUrl = response == null ? null : response.optString("pushUrl");
            if (TextUtils.isEmpty(pushUrl)) {
                owner.scheduleReconnect();
                return;
            }
            // The engine is stopped so that startPublish re-initialises it before opening the new
            // url; the rid and stream name stay as they were.
            owner.stopMediaLive();
            owner.startPublish(pushUrl, owner.rid, owner.streamName);
        }
    }

    static class PushResErrorListener implements com.android.volley.Response.ErrorListener {
        private final LivePublishLayout owner;

        PushResErrorListener(LivePublishLayout owner) {
            this.owner = owner;
        }

        @Override
        public void onErrorResponse(com.android.volley.VolleyError error) {
            // Each failure queues another try two seconds later; the tries go on until an answer
            // brings a url or the network is found lost.
            owner.reconnectScheduled = false;
            owner.scheduleReconnect();
        }
    }

    /** A new session notice after the first: the cover's waiting message goes. */
    static class ResetPublishTask implements Runnable {
        private final LivePublishLayout owner;

        ResetPublishTask(LivePublishLayout owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            // A recovered session ends a lost-network state and lets a later error schedule a
            // fresh reconnect.
            owner.networkLost = false;
            owner.reconnectScheduled = false;
        }
    }

    /** The push is on air: the loading view goes. */
    static class PublishReadyTask implements Runnable {
        private final LivePublishLayout owner;

        PublishReadyTask(LivePublishLayout owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.publishFlag = true;
            if (owner.loadingView != null) {
                owner.loadingView.setVisibility(View.GONE);
            }
        }
    }

    /** An engine error: it is reported, the cover says so and the push resource is asked again. */
    static class ErrorNotifyTask implements Runnable {
        private final LivePublishLayout owner;
        private final long type;
        private final long code;

        ErrorNotifyTask(LivePublishLayout owner, long type, long code) {
            this.owner = owner;
            this.type = type;
            this.code = code;
        }

        @Override
        public void run() {
            // The report is posted to the handler thread so that the command and the upload stay
            // off the main thread; the cover message and the reconnect stay on it.
            owner.handler.post(new Runnable() {
                @Override
                public void run() {
                    owner.reportDiagnostics(type, code);
                }
            });
            owner.activity.showCoverMessage("网络连接中...", -1);
            owner.scheduleReconnect();
        }
    }

    /** An engine warning (a slow or broken connection): the cover says so, the push goes on. */
    static class WarningNotifyTask implements Runnable {
        private final LivePublishLayout owner;
        private final long type;
        private final long code;

        WarningNotifyTask(LivePublishLayout owner, long type, long code) {
            this.owner = owner;
            this.type = type;
            this.code = code;
        }

        @Override
        public void run() {
            Logger.error(TAG, "publish warning type=" + type + " code=" + code);
            owner.activity.showCoverMessage("网络连接中...", -1);
        }
    }

    /** Two seconds after an error the push resource is asked for again, unless the network is gone. */
    static class ReconnectTask implements Runnable {
        private final LivePublishLayout owner;

        ReconnectTask(LivePublishLayout owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            // With the network gone no request is sent and the flag is cleared, which leaves the
            // restart to the next connectivity change.
            if (!owner.networkLost) {
                // The flag stays set while the request is in flight, so notices that arrive
                // meanwhile do not queue another try.
                owner.reconnectScheduled = true;
                owner.requestPushResource();
            } else {
                owner.reconnectScheduled = false;
            }
        }
    }
}
