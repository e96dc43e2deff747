/*
 * Singleton that drives one pooled DefaultPlayerEngine and registers itself as that engine's event
 * listener. It turns engine events into calls on a bound LivePlayerCallback, an optional secondary
 * listener and a PlayerViewCallback. Play statistics for each attempt are gathered in the playInfo
 * JSON. A main-thread handler, passed to the LivePlayerCallback, routes its messages either to the
 * view callback or to a background ReportHandler, which sends the statistics and bitrate report.
 * release3 hands the engine back to PlayerPool and takes a fresh one, and a view must be bound
 * before play2 will start anything.
 */
package app.callback;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.sohu.qf.media.player.IjkMediaPlayer;
import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.live.fluxbase.manager.H265ConfigManager;

import app.log.qf.Logger;
import app.runtime.SwitchConfig;
import app.live2.RoomInfoManager;
import app.live.control.LivePlayerCallback;

/**
 * 双实例播放器
 */
public class InstanceMediaPlayer extends PlayerEventListener implements DefaultPlayerEngine.VideoSizeListener{
    public final String tag = "SohuInstanceMediaPlayer";
    /**
     * Created when the class loads. The constructor acquires an engine and starts the report
     * thread, and the handler field needs a Looper on whichever thread loads the class.
     */
    public final static InstanceMediaPlayer instance = new InstanceMediaPlayer();

    public PlayerEngine player;

    public PlayerEventListener listener;

    /**
     * Mirrors the last value that setPaused applied.
     */
    public boolean paused;

    /**
     * Time of the last accepted play2. It debounces play2 and is the start point for the prepare
     * time logged in onPrepared and for the first-frame time in onStop. stop and release3 set it
     * to 0.
     */
    public long lastPlayTime;
    public LivePlayerCallback layoutManager;
    public static InstanceMediaPlayer getInstance() {
        return instance;
    }

    public PlayerViewCallback sizeCallback;
    public final int timeoutMs = 2000;
    /**
     * networkErrorCount and bufferingCount count errors and buffering starts since the last
     * report; the report thread resets both.
     */
    public int networkErrorCount;
    public int bufferingCount;

    public boolean released;
    /**
     * Set once a view is bound. play2 refuses until then, and release3 clears it so the fresh
     * engine gets a view.
     */
    public boolean surfaceAttached;

    public HandlerThread handlerThread;
    public ReportHandler controlHandler;
    /**
     * Stats for the current play attempt. Every access here locks on playInfo, because callbacks
     * write it while the report thread reads and empties it.
     */
    public JsonObject playInfo = new JsonObject();

    /**
     * Runs on handlerThread, which keeps reading track info and building the report off the main
     * handler.
     */
    public class ReportHandler extends Handler {
        public ReportHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    PlayerEngine player = InstanceMediaPlayer.this.player;

                    if (player == null) return;
                    synchronized (InstanceMediaPlayer.this.playInfo) {
                        // The JSON is sent only when something was recorded. network_error becomes
                        // -1 when no error occurred, and emptying the key set clears playInfo so
                        // the next report starts fresh.
                        if (InstanceMediaPlayer.this.playInfo.size() > 0) {
                            InstanceMediaPlayer.this.playInfo.addProperty("network_error_count", InstanceMediaPlayer.this.networkErrorCount);
                            if(InstanceMediaPlayer.this.networkErrorCount == 0){
                                InstanceMediaPlayer.this.playInfo.addProperty("network_error", -1);
                            }
                            RoomInfoManager.getInstance().getPreLoadInfo().setStep3(InstanceMediaPlayer.this.playInfo.toString());
                            InstanceMediaPlayer.this.networkErrorCount = 0;
                            InstanceMediaPlayer.this.playInfo.keySet().clear();
                        }
                    }
                    LivePlayerCallback layoutManager = InstanceMediaPlayer.this.layoutManager;
                    if(layoutManager!=null){
                    	String bitrate;
                    	String size;
                    	String dataSource;
                    	// Reads under the instance lock, the same lock release3 holds while
                    	// swapping engines, so the bitrates, size and data source all come from
                    	// one engine. The two bitrates are added before the string is formed:
                    	// 64000 + 800000 gives "864000".
                    	synchronized (InstanceMediaPlayer.this) {
                    		player = InstanceMediaPlayer.this.player;
                    		bitrate = player.getAudioBitrate() + player.getVideoBitrate() + "";
                    		size = player.getVideoWidth() + "*" + player.getVideoHeight();
                    		dataSource = ((IjkMediaPlayer) player).getDataSource();
                    	}
                    	layoutManager.onReport(bitrate, size, InstanceMediaPlayer.this.bufferingCount,
                                    msg.arg1 == 1, dataSource);
                    }
                    // Reset even when no layoutManager is bound.
                    InstanceMediaPlayer.this.bufferingCount = 0;
                    break;
                case 4:
                    // Passes the engine version, or null if there is no engine, to onError3.
                    String version=null;
                    if(InstanceMediaPlayer.this.player != null){
                        version = InstanceMediaPlayer.this.player.getVersion();
                    }
                    if(InstanceMediaPlayer.this.layoutManager!=null){
                    	InstanceMediaPlayer.this.layoutManager.onError3(version);
                    }
                    break;
            }
        }
    }

    public InstanceMediaPlayer() {
        initPlayer();
        handlerThread = new HandlerThread(tag);
        handlerThread.start();
        controlHandler = new ReportHandler(handlerThread.getLooper());
    }


    /**
     * Takes an engine from PlayerPool and registers this object for size events and player events.
     * With playerTrackFrame on, the engine stores the 2000 max cached duration and sends it again
     * after every reset.
     */
    public final void initPlayer() {
        DefaultPlayerEngine engine = PlayerPool.INSTANCE.acquire();
        player = engine;
        engine.setVideoSizeListener(this);

        if (SwitchConfig.playerTrackFrame) {
            player.setMaxCachedDuration(2000);
        }
        player.setPlayerListener(this);
        released = false;

    }

    /**
     * Drops what the report of the room just left has counted, so the next room starts at zero.
     */
    public void reset() {
        // Takes the playInfo lock so clearing cannot interleave with a report being built.
        synchronized (playInfo) {
            networkErrorCount = 0;
            bufferingCount = 0;
            lastPlayTime = 0;
            playInfo.keySet().clear();
        }
    }

    public final void finishBuffering() {
        if (layoutManager != null) {
            layoutManager.onStart();
        }
    }

    /**
     * Counts one network error for the next report and hands the current engine to
     * layoutManager.onData.
     */
    public final void requestReconnect() {
        synchronized (playInfo) {
            networkErrorCount++;
        }
        if (layoutManager != null)
            layoutManager.onData(player);
    }



    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    if (sizeCallback != null) {
                        sizeCallback.onPlaybackStarted();
                    }
                    break;
                case 2:// message
                    String message = (String) msg.obj;
                    // Empty messages, or any message with no sizeCallback bound, are dropped.
                    if (!TextUtils.isEmpty(message) && sizeCallback != null) {
                        sizeCallback.onMessage(message);
                    }
                    break;
                case 3:// 转交后台线程上报
                    controlHandler.obtainMessage(msg.what, msg.arg1, 0).sendToTarget();
                    break;
                case 4:
                    controlHandler.sendEmptyMessage(4);
            }
        }
    };

    public int[] getPCMInformation() {
        if (player == null) {
            return new int[]{-1, -1, -1};
        }
        return player.getPCMInformation();
    }

    public int getVideoHeight2() {
        // Returns 0 after release or when there is no engine.
        if (released || player == null) {
            return 0;
        }
        return player.getVideoHeight();
    }

    public int getVideoWidth2() {
        if (released || player == null) {
            return 0;
        }
        return player.getVideoWidth();
    }

    /**
     * Requires an engine to be present, unlike the size getters.
     */
    public String getCurrentProtocol() {

        return player.getCurrentProtocol();
    }

    /**
     * Stops and releases the engine, returns it to the pool and acquires a new one, all under the
     * instance lock that the report thread also takes. Afterwards a view has to be bound again
     * through setDisplayView before play2 will run.
     */
    public void release3() {
        Logger.debug(tag, "release --- >");
        if (layoutManager != null) {
            layoutManager.onClose();
        }
        lastPlayTime = 0;
        synchronized (this) {
            player.stopPlayback();
            player.releaseEngine();
            PlayerPool.INSTANCE.recycle();
            released = true;

            player = null;
            initPlayer();
        }

        setPaused(false);
        surfaceAttached = false;
        synchronized (playInfo) {
            networkErrorCount = 0;
        }
    }


    public void setDisplayView(@NonNull View view) {
        // Only the first view after construction or release3 is bound, and later calls are
        // ignored. A View that is neither a TextureView nor a SurfaceView throws.
        if (!surfaceAttached) {
            if (view instanceof TextureView) {
                player.setTextureViewDisplay((TextureView) view);
            } else if (view instanceof SurfaceView) {
                player.setSurfaceViewDisplay((SurfaceView) view);
            } else {
                throw new RuntimeException("displayView must be TextureView or SurfaceView");
            }
            surfaceAttached = true;
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean isPaused) {
        // Acts only when the value changes and an engine exists. Pausing turns the engine's PCM
        // buffer on and resuming turns it off.
        if (this.paused != isPaused && player != null) {
            if (isPaused) {
                player.setPcmBufferEnabled(1);
            } else {
                player.setPcmBufferEnabled(0);
            }
            paused = isPaused;
        }
    }

    public void setVolume2(int volume2) {
        player.setVolume(volume2);
    }


    public void setListener(PlayerEventListener playerListener) {
        listener = playerListener;
    }

    public void setSizeCallback(PlayerViewCallback sizeCallback) {
        this.sizeCallback = sizeCallback;
    }


    public void play2(String url) {
        // Ignored when there is no engine or view, when the engine is PREPARED (2) or PLAYING (8),
        // or within 500 ms of the last accepted call. With lastPlayTime at 1000, a call at 1300 is
        // dropped and one at 1600 goes ahead.
        if (player == null || !surfaceAttached) {
            return;
        }

        if ((player.getState() == 2 || player.getState() == 8)) {
            return;
        }

        long nowTime = System.currentTimeMillis();
        if (nowTime - lastPlayTime < 500) {
            return;
        }
        lastPlayTime = nowTime;
        Logger.debug(tag, "play()-->" + url);

        // The engine's own state checks can still refuse the source or the prepare, for example
        // after an error until stop is called.
        player.setDataSource(url);
        player.startPreparing(0);
        H265ConfigManager.getInstance().resetCounter();
        // Starts the playInfo record with step 3, the URL and the start time; onPrepared,
        // onSeekDone and onComplete later add end_time and http_head.
        synchronized (playInfo) {
            playInfo.addProperty("step", 3);
            playInfo.addProperty("url", url);
            playInfo.addProperty("start_time", nowTime);
        }


    }

    public void stop() {
        if(layoutManager!=null){
        	 layoutManager.onClose();
        }
        // Zeroing lastPlayTime lets the next play2 through at once; stopPlayback returns the
        // engine to IDLE so a new source is accepted.
        lastPlayTime = 0;

        Logger.debug(tag, "stopMediaPlayer --- >");
        if (player != null) {
            player.stopPlayback();
        }
    }

    public void unbindLayoutManager() {
        // Removes the handler from the old callback and drops queued main-thread messages, so
        // nothing meant for the old binding is delivered.
        Logger.debug(tag, "unbindPlayerLayoutManager");
        if (layoutManager != null) {
            layoutManager.onAttach(null);
            layoutManager = null;

        }
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (sizeCallback != null)
            sizeCallback = null;
    }

    @Override
    public void onSeekDone(int op, int data) {
        Logger.debug(tag, "onErrorReport() -- reconnectPlayer");
        synchronized (playInfo) {
            playInfo.addProperty("http_head", -1);
            playInfo.addProperty("network_error", op);
            playInfo.addProperty("end_time", System.currentTimeMillis());
        }
        requestReconnect();
        beginReconnect();
        if(listener != null){
        	listener.onSeekDone(op,data);
        }
    }

    @Override
    public void onData(byte[] data) {
        super.onData(data);
        if(listener != null){
            listener.onData(data);
        }

    }


    @Override
    public void onStart() {
        bufferingCount++;
        if (H265ConfigManager.getInstance().nextCount() >= H265ConfigManager.getInstance().getConfig().frozenTimes) {
            H265ConfigManager.getInstance().disable();
        }
        Logger.debug(tag, "onBufferingStart()");
        beginReconnect();
        if(listener != null){
            listener.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (listener != null) {
            listener.onStop();
        }
        PlayerPool.INSTANCE.trim();
        RoomInfoManager.getInstance().setFirstTimestamp(System.currentTimeMillis() - lastPlayTime);
    }

    @Override
    public void onVideoSizeChanged(int w, int h, int videoSarNum, int videoSarDen) {
        Logger.debug(tag, "onSizeChange  width = " + w + "  ·height = " + h);
        if (sizeCallback == null)
            return;
        sizeCallback.onSizeChanged2(w, h, videoSarNum, videoSarDen);
    }

    @Override
    public void onBufferingEnd2() {
        super.onBufferingEnd2();
        Logger.debug(tag, "onBufferingEnd()");
        finishBuffering();
    }


    @Override
    public void onComplete() {
        Logger.debug(tag, "onComplete() -- reconnectPlayer");
        synchronized (playInfo) {
            playInfo.addProperty("http_head", -1);
            playInfo.addProperty("network_error", 0);
            playInfo.addProperty("end_time", System.currentTimeMillis());
        }
        requestReconnect();
        beginReconnect();
        if(listener != null){
            listener.onComplete();
        }
    }

    @Override
    public void onPrepared() {
        synchronized (playInfo) {
            playInfo.addProperty("http_head", 200);
            playInfo.addProperty("end_time", System.currentTimeMillis());
        }
        player.startPlayback();
        Logger.debug(tag, "onPrepared play---" + System.currentTimeMillis());
        Logger.info(tag, "播放器sdk用时间 : " + (System.currentTimeMillis()-lastPlayTime) + " 毫秒");

        if (paused) {
            setPaused(true);
        }
        if(layoutManager!=null) {
            layoutManager.onStart();
        }
        if(listener!=null) {
            listener.onPrepared();
        }
    }

    public void beginReconnect() {
        Logger.debug(tag, "beginReconnect --- >");
        if (layoutManager != null) {
            layoutManager.onPause();
        }
    }


    public void bindLayoutManager(@NonNull LivePlayerCallback callback, PlayerViewCallback sizeCallback) {
        // Any earlier binding is undone first, so the old callback loses the handler.
        unbindLayoutManager();
        Logger.debug(tag, "bindPlayerLayoutManager");
        layoutManager = callback;
        layoutManager.onAttach(handler);
        this.sizeCallback = sizeCallback;

    }



    /**
     * These static accessors read and write the fields directly, without taking the playInfo lock.
     */
    public static int getNetworkErrorCount(InstanceMediaPlayer instance) {
        return instance.networkErrorCount;
    }

    public static ReportHandler getControlHandler(InstanceMediaPlayer instance) {
        return instance.controlHandler;
    }

    public static int getBufferingCount(InstanceMediaPlayer instance) {
        return instance.bufferingCount;
    }

    public static PlayerViewCallback getSizeCallback(InstanceMediaPlayer instance) {
        return instance.sizeCallback;
    }

    public static PlayerEngine getPlayer(InstanceMediaPlayer instance) {
        return instance.player;
    }

    public static LivePlayerCallback getLayoutManager(InstanceMediaPlayer instance) {
        return instance.layoutManager;
    }

    public static JsonObject getPlayInfo(InstanceMediaPlayer instance) {
        return instance.playInfo;
    }

    public static void setNetworkErrorCount(InstanceMediaPlayer instance, int i) {
        instance.networkErrorCount = i;
    }

    public static void setBufferingCount(InstanceMediaPlayer instance, int i) {
        instance.bufferingCount = i;
    }

    /**
     * Called from the main handler: onPlaybackStarted for message 1 and onMessage for message 2.
     * onSizeChanged2 is called from onVideoSizeChanged.
     */
    public interface PlayerViewCallback {
        void onPlaybackStarted();

        /**
         * 提示信息回调接口
         *
         * @param message 提示文字描述
         */
        void onMessage(@NonNull String message);

        void onSizeChanged2(int width, int height, int videoSarNum, int videoSarDen);
    }

    /**
     * 更换播放地址
     */
    public void changeUrl(PreLoadInfo url) {
        Logger.debug(tag, "changeUrlAndReinterpretation --- >");
        if(layoutManager != null){
            layoutManager.onPreLoad(url);
        }
    }
}
