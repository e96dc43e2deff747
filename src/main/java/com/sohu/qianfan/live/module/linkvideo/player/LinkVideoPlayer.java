/*
 * Plays the other side's stream of a video link in a draggable TextureView. A room id is resolved
 * through RoomLauncher into a PreLoadInfo, and its first stream URL is fed to a PlayerEngine that
 * initPlayer creates on demand. Player callbacks keep a LinkPlayerLayoutManager informed of
 * loading, start, close and reconnect, and these notifications are skipped while no manager is
 * set. The handler is given to the manager on attach: message 1 on it stops playback and message 2
 * replays with a fresh URL. Video size reports resize the view, bounded by the width and height
 * fields.
 */
package com.sohu.qianfan.live.module.linkvideo.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.ViewGroup;

import com.sohu.qianfan.bean.PreLoadInfo;

import app.callback.DefaultPlayerEngine;
import app.callback.PlayerEngine;
import app.callback.PlayerEventListener;
import com.sohu.qianfan.R;
import app.live.control.LinkPlayerLayoutManager;
import app.live2.RoomLauncher;
import app.log.qf.Logger;
import app.util2.DeviceUtils;

public class LinkVideoPlayer extends TextureView implements DefaultPlayerEngine.VideoSizeListener {
    public static final String TAG = "link";
    /**
     * Created by initPlayer on demand and set to null by release2; the next initPlayer then builds
     * a fresh engine.
     */
    public PlayerEngine mediaPlayer;

    public LinkPlayerLayoutManager layoutManager;

    /**
     * startX and startY are the touch point inside the view at ACTION_DOWN. Subtracting them from
     * the raw finger position keeps that point under the finger while dragging. The lastRaw values
     * hold the latest screen position, with Y measured below the status bar.
     */
    public float startX, startY, lastRawX, lastRawY;
    /**
     * Screen coordinates at ACTION_DOWN, used only to tell a tap from a drag.
     */
    public float downRawX, downRawY;
    /**
     * Finger travel in pixels below which a touch counts as a tap.
     */
    private static final double DRAG_DISTANCE = 15d;
    /**
     * The current stream info; it is null until set, and null again after release2.
     */
    public PreLoadInfo preLoadInfo;

    /**
     * 播放窗口大小
     */
    public int width = 105;
    /**
     * These defaults are raw pixels that the layout attributes may replace; they also bound the
     * size used when the video reports its dimensions.
     */
    public int height = 148;

    public LinkVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute index 1 supplies the width and index 0 the height, each falling back to the
        // default above.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinkVideoPlayer);
        width = a.getDimensionPixelSize(1, width);
        height = a.getDimensionPixelSize(0, height);
        // recycle hands the TypedArray back to the framework, so it must not be read afterwards.
        a.recycle();
    }


    /************************************* 播放器操作回调开始 ******************************************************/

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 stops playback. Message 2 carries a new stream URL in obj, stores it on
            // the current info and replays; it is ignored when there is no info or the URL is
            // empty.
            switch (msg.what) {
                // 停止播放
                case 1:
                    stopPlayer();
                    break;
                // 重新获取到流地址后播放
                case 2:
                    String streamUrl = (String) msg.obj;
                    if (getCurrentInfo() == null || TextUtils.isEmpty(streamUrl)) {
                        return;
                    }
                    getCurrentInfo().setFirstStreamUrl(streamUrl);
                    // playStream still applies its own guards, so a replay is dropped if the
                    // engine is busy or paused, or if the last start was under 500 ms ago.
                    playStream();
                    break;
            }
        }
    };

    /**
     * While this is true, playStream refuses to start; setPause only sets the flag and does not
     * stop a stream that is already playing.
     */
    public boolean paused;

    /**
     * Wall-clock milliseconds of the last accepted start, used to drop any start that comes within
     * 500 ms of it.
     */
    public long lastPlayTime;

    /**
     * Turns engine callbacks into layout-manager notifications; initPlayer registers it again on
     * every call.
     */
    public PlayerEventListener playerListener = new PlayerEventListener() {

        @Override
        public void onSeekDone(int ignoredWhat, int ignoredExtra) {
            // A seek-done event is handled like a failure: the layout manager gets the engine for
            // a reconnect and is told to show loading.
            Logger.log(TAG, "onErrorReport() -- reconnectPlayer what = " + ignoredWhat + " extra = " + ignoredExtra);
            notifyReconnect();
            notifyLoading();
        }

        @Override
        public void onStart() {
            Logger.log(TAG, "onBufferingStart()");
            // The start of buffering shows loading through notifyLoading.
            notifyLoading();
        }

        @Override
        public void onBufferingEnd2() {
            super.onBufferingEnd2();
            // The end of buffering counts as playback resuming.
            if (getLayoutManager() != null) {
                getLayoutManager().onStart();
            }
        }

        @Override
        public void onComplete() {
            Logger.log(TAG, "onComplete() -- reconnectPlayer");
            // Reaching the end of the stream takes the same reconnect-and-loading path as
            // onSeekDone.
            notifyReconnect();
            notifyLoading();
        }

        @Override
        public void onPrepared() {
            Logger.log(TAG, "onPrepared() -- reconnectPlayer");
            // The view is shown only once the engine is prepared, and then playback starts
            // explicitly.
            setVisibility(VISIBLE);
            getMediaPlayer().startPlayback();
            if (getLayoutManager() != null) {
                getLayoutManager().onStart();
            }
            // Resizes only when the engine knows the video size and a positive height is set;
            // otherwise onVideoSizeChanged resizes later.
            if (getMediaPlayer().getVideoHeight() > 0 && getMediaPlayer().getVideoWidth() > 0
                    && getPlayerHeight() > 0) {
                adjustViewSize(getMediaPlayer().getVideoWidth(), getMediaPlayer().getVideoHeight(), getPlayerWidth(),
                        getPlayerHeight());
            }
        }
    };

    /* 将加载状态分开回调 */
    public final void notifyLoading() {
        // Here the layout manager's onPause stands for the loading state.
        if (layoutManager != null) {
            layoutManager.onPause();
        }
    }

    public final void createMediaPlayer() {
        // The engine's video-size events come back to onVideoSizeChanged on this view.
        DefaultPlayerEngine engine = new DefaultPlayerEngine();
        mediaPlayer = engine;
        if (engine instanceof DefaultPlayerEngine) {
            engine.setVideoSizeListener(this);
        }
    }

    public final void notifyReconnect() {
        if (layoutManager != null) {
            // Hands the current engine, which may be null after release2, to the layout manager so
            // it can reconnect.
            layoutManager.onData(mediaPlayer);
        }
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight, int videoSarNum, int videoSarDen) {
        Logger.log(TAG, "onSizeChange  width = " + videoWidth + "  height = " + videoHeight);
        // Zero or negative sizes are ignored; a real size resizes the view, bounded by the width
        // and height fields.
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        adjustViewSize(videoWidth, videoHeight, width, height);
    }
    /************************************* 播放器操作回调结束 ******************************************************/

    public void play(String roomId) {
        // Replays the loaded stream when it belongs to the same room; otherwise the room is looked
        // up, as in loadRoom.
        loadRoom(roomId, false);
    }

    public void resetAndPlay(PreLoadInfo info) {
        // Stops the current stream before the new info starts playing or reconnecting; a null info
        // leaves only the stop.
        stopPlayer();
        setPreLoadInfo(info);
    }

    public final void initPlayer() {
        // The engine is created once and reused across calls until release2.
        if (mediaPlayer == null) {
            createMediaPlayer();
        }
        Logger.log(TAG, "init link player -- ");
        // The listener and display surface are set again on every call, even for an existing
        // engine.
        mediaPlayer.setPlayerListener(playerListener);
        mediaPlayer.setTextureViewDisplay(this);
        Logger.log(TAG, "player init w=" + width + " h=" + height);
        // An engine in state 8, one of the states playStream skips, is stopped before playStream
        // reads the state.
        if (mediaPlayer.getState() == 8) {
            stopPlayer();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window frees the engine and drops the stream info, so playing again needs
        // new info.
        release2();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastRawX = event.getRawX();
        // Y is taken relative to the area below the status bar.
        lastRawY = event.getRawY() - DeviceUtils.getStatusBarHeight();
        Logger.log("startP", "startX" + startX + "====startY" + startY + "rawX =====" + lastRawX
                + "  rawY====" + lastRawY);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                Logger.log("startP", "startX" + startX + "====startY" + startY);
                break;
            case MotionEvent.ACTION_UP:

                float x1 = event.getRawX();
                float y1 = event.getRawY();
                // Squared distance from the down point. For example, a move of 9 by 12 pixels
                // gives 225, whose root of 15 is not below DRAG_DISTANCE, so it already counts as
                // a drag.
                double x = (x1 - downRawX) * (x1 - downRawX) + (y1 - downRawY) * (y1 - downRawY);
                double y = Math.sqrt(x);
                Logger.log("i", "x1 - x2>>>>>>" + y);
                if (y < DRAG_DISTANCE) {
                    // A tap fires the click listener and returns false, leaving the layout where
                    // it is.
                    performClick();
                    startX = startY = 0;
                    return false;
                }
                // The final position is the finger minus the touch offset. For example, down at
                // (10, 20) inside the view and release at raw (300, 560) with a 60 px status bar
                // gives (290, 480).
                AppResources.getInstance().updateLayoutPosition((int) (lastRawX - startX), (int) (lastRawY - startY));
                // The offsets are cleared so that the next gesture starts from a fresh
                // ACTION_DOWN.
                startX = startY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move repositions the view live, using the same formula as on release.
                AppResources.getInstance().updateLayoutPosition((int) (lastRawX - startX), (int) (lastRawY - startY));
                break;
        }
        // Down and move events are consumed so that the rest of the gesture reaches this view.
        return true;
    }

    public final void setViewSize(int w, int h) {
        // Relies on layout params already being set; setLayoutParams then requests a new layout
        // with the new size.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        setLayoutParams(layoutParams);
    }

    public PreLoadInfo getPreLoadInfo() {
        return preLoadInfo;
    }

    //直接播放该流
    public final void playStream() {
        // Missing info or a missing URL is reported as stream unavailable instead of starting the
        // engine.
        if (preLoadInfo == null || TextUtils.isEmpty(preLoadInfo.getFirstStreamUrl())) {
            if (layoutManager != null) {
                layoutManager.onStreamUnavailable();
            }
            return;
        }
        initPlayer();
        // 正在准备、播放中或已停止时不重复播放
        int state = mediaPlayer.getState();
        if (state == 2
                || state == 3
                || state == 8) {
            return;
        }
        // The pause flag is checked after initPlayer, so the engine is still created while paused.
        if (paused) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        // Throttles repeated starts: a call at 1000 ms after one accepted at 700 ms is dropped,
        // and only accepted calls move lastPlayTime.
        if (currentTime - lastPlayTime < 500) {
            return;
        }
        lastPlayTime = currentTime;
        Logger.log(TAG, "link player --- play::" + preLoadInfo.getFirstStreamUrl());
        mediaPlayer.setDataSource(preLoadInfo.getFirstStreamUrl());
        // Playback itself starts later, in playerListener.onPrepared.
        mediaPlayer.startPreparing(0);
    }

    public void setPause(boolean pause) {
        this.paused = pause;
    }

    public void setPreLoadInfo(PreLoadInfo preLoadInfo) {
        // A null info is ignored, leaving the previous info and playback as they were.
        if (preLoadInfo == null) {
            return;
        }
        this.preLoadInfo = preLoadInfo;
        if (layoutManager != null) {
            // The layout manager gets the new info before any play or reconnect is triggered.
            layoutManager.setPreloadInfo(preLoadInfo);
        }
        Logger.log(TAG, "link - p2 " + preLoadInfo.getFirstStreamUrl());
        // Without a stream URL the layout manager is asked to reconnect; with one, playback starts
        // through playStream's guards.
        if (TextUtils.isEmpty(preLoadInfo.getFirstStreamUrl())) {
            layoutManager.reconnect(true);
        } else {
            playStream();
        }
    }

    public void setPlayerLayoutManager(LinkPlayerLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // The player's handler is passed to the manager on attach, so the manager given must not
        // be null.
        this.layoutManager.onAttach(handler);
    }

    public final void loadRoom(String roomId, boolean forceReq) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        if (layoutManager != null) {
            // A reconnect is posted to the layout manager before the room is looked up or
            // replayed.
            layoutManager.postReconnect();
        }
        boolean forceRequest = forceReq;
        // A new lookup is skipped only when forceReq is false and the cached info is for the same
        // room. With room A cached, loadRoom(A, false) replays, while loadRoom(B, false) or any
        // call without cached info looks the room up.
        if (!forceRequest && preLoadInfo != null) {
            forceRequest = !TextUtils.equals(roomId, preLoadInfo.getRoomId());
        } else {
            forceRequest = true;
        }
        Logger.log(TAG, "link - p1 --" + roomId);
        if (forceRequest) {
            // A successful lookup replaces the info through setPreLoadInfo, which then plays or
            // reconnects; an error or a null result leaves the player as it is.
            RoomLauncher.preParseRoom(roomId, null, new RoomLauncher.ParseCallback() {
                @Override
                public void onSuccess2(PreLoadInfo preLoadInfo) {
                    if (preLoadInfo == null) {
                        return;
                    }
                    setPreLoadInfo(preLoadInfo);
                }

                @Override
                public void onError2(int code, String msg) {

                }
            });
        } else {
            playStream();
        }
    }

    public void release2() {
        // Does nothing when there is no engine, so repeated calls are allowed. Otherwise it closes
        // the manager, stops and releases the engine, and clears both the engine and the info.
        if (mediaPlayer != null) {
            if (layoutManager != null) {
                layoutManager.onClose();
            }
            Logger.log(TAG, "link player release");
            mediaPlayer.stopPlayback();
            mediaPlayer.releaseEngine();
            mediaPlayer = null;
            preLoadInfo = null;
        }
    }

    public void adjustSizeByAspect(int expectWidth, int expectHeight, boolean widthFirstDecide) {
        // The expected size is stored even without an engine, so it still bounds later size
        // changes.
        this.width = expectWidth;
        this.height = expectHeight;
        PlayerEngine mp = mediaPlayer;
        if (mp == null) {
            return;
        }
        // The ratio is height over width, rounded to two decimals; for example, a 720 by 1280
        // video gives 1.78.
        float aspectRatio = (mp.getVideoHeight() + 0f) / (mp.getVideoWidth() + 0f);  // 这里 +0f 操作的目的是将计算变为浮点类型
        aspectRatio = Math.round(aspectRatio * 100) / 100f;  // 保留两位小数

        if (widthFirstDecide) {
            // With expectWidth 105 and a ratio of 1.78, the height becomes round(186.9) = 187.
            int newHeight = Math.round(expectWidth * aspectRatio);
            setViewSize(expectWidth, newHeight);
        } else {
            // Otherwise the width follows from the height; for example, 148 / 1.78 rounds to 83.
            int newWidth = Math.round(expectHeight / aspectRatio);
            setViewSize(newWidth, expectHeight);
        }
    }

    /**
     * 判断横屏还是竖屏，暂时用来规定最大宽高
     *
     * @param videoWidth
     * @param videoHeight
     * @param maxWidth    最大宽度
     * @param maxHeight   最大高度
     */
    public final void adjustViewSize(int videoWidth, int videoHeight, int maxWidth, int maxHeight) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        // Uses the same two-decimal height-to-width ratio as adjustSizeByAspect.
        float aspectRatio = (videoHeight + 0f) / (videoWidth + 0f);
        aspectRatio = Math.round(aspectRatio * 100) / 100f;
        int w, h;
        // Portrait video: tmpW is the height that keeps maxWidth. For example, 720x1280 in a
        // 105x148 box gives 187, which is above maxHeight, so the view becomes 105 by 187.
        if (aspectRatio > 1) {
            int tmpW = Math.round(maxWidth * aspectRatio);
            // If the height derived from the width falls short of maxHeight, the height is fixed
            // at maxHeight and the width is widened to match.
            if (tmpW < maxHeight) {
                w = Math.round(maxHeight / aspectRatio);
                h = maxHeight;
            } else if (tmpW > maxHeight) {
                w = maxWidth;
                h = tmpW;
            } else {
                w = maxWidth;
                h = maxHeight;
            }
        } else {
            // Landscape or square video keeps maxHeight and derives the width; for example,
            // 1280x720 gives a ratio of 0.56 and a width of round(148 / 0.56) = 264.
            w = Math.round(maxHeight / aspectRatio);
            h = maxHeight;
        }
        setViewSize(w, h);
    }

    public void stopPlayer() {
        // Unlike release2, this keeps both the engine and the stream info.
        if (mediaPlayer != null) {
            if (layoutManager != null) {
                layoutManager.onClose();
            }
            Logger.log(TAG, "stopMediaPlayer --- >");
            mediaPlayer.stopPlayback();

        }
    }

    private int getPlayerWidth() {
        return width;
    }

    private int getPlayerHeight() {
        return height;
    }

    private LinkPlayerLayoutManager getLayoutManager() {
        return layoutManager;
    }

    private PlayerEngine getMediaPlayer() {
        return mediaPlayer;
    }

    private PreLoadInfo getCurrentInfo() {
        return preLoadInfo;
    }

    /**
     * Tracks the state set by toggleVolume; setForePlayer does not change it.
     */
    public boolean volumeOn = false;

    /**
     * The room's foreground playback is handed over: the link picture's sound follows whether it
     * is muted.
     */
    public void setForePlayer(com.sohu.qianfan.live.ui.player.ForePlayerService forePlayer) {
        if (forePlayer != null && mediaPlayer != null) {
            // Sets volume 0 when the foreground player is muted and 70 otherwise; without an
            // engine nothing happens.
            mediaPlayer.setVolume(forePlayer.isMuted() ? 0 : 70);
        }
    }

    public void toggleVolume() {
        if (mediaPlayer != null) {
            // Applies the volume for the flipped state: with volumeOn false, the call sets 70 and
            // then marks volumeOn true.
            mediaPlayer.setVolume(volumeOn ? 0 : 70);
            volumeOn = !volumeOn;
        }
    }

}
