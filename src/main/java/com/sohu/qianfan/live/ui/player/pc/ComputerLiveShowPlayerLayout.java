/*
 * Shows a live stream in a TextureView that sits inside a RelativeLayout container and drives the
 * shared PlayerController singleton for play, stop, resume, preload and release. In portrait the
 * container is a 4:3 box below topMargin. In landscape the texture view is scaled to cover the
 * rotated screen. play() creates the texture view if needed, hands it and the listener to the
 * controller, and then plays only when canPlay(), a network connection and a URL are all present.
 * When the player reports it is prepared, the view fades in and is fitted to the video's aspect
 * ratio. Global events open and close an Okio sink that received audio bytes are written to.
 */
package com.sohu.qianfan.live.ui.player.pc;

import app.live.controller.EventCenter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sohu.player.SohuMediaPlayer;
import com.sohu.qianfan.R;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.base.util.NetStatusUtil;
import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.live.base.BaseLiveShowPlayerLayout;
import app.live.control.LivePlayerCallback;
import com.sohu.qianfan.live.ui.player.ForePlayerService;
import app.util2.IoUtil;
import app.util2.AppUtils;
import app.callback.InstanceMediaPlayer;

import app.log.qf.Logger;
import player.PlayerController;
import player.PlayerListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;

public class ComputerLiveShowPlayerLayout extends BaseLiveShowPlayerLayout implements EventCenter.EventCallback, PlayerController.PlayerCallback {
    public static String TAG = "PcLiveShowPlayerLayout";
    /**
     * Null before creation and after release or a releasing stop; createTextureView builds a new
     * one on the next play.
     */
    TextureView textureView;
    private RelativeLayout videoContainer;
    /**
     * 0 means portrait. It is kept so that a texture view recreated later gets the same layout.
     */
    private float rotation;

    private int screenHeight;
    private int screenWidth;
    private int layoutHeight;
    /**
     * Height fitted by adjustVideoSize while in portrait. It is 0 until then, and in that case
     * portrait falls back to layoutHeight.
     */
    private int lockedHeight;

    /**
     * Last non-empty URL given to play(); play(null) reuses it.
     */
    String playUrl;

    public ComputerLiveShowPlayerLayout(Context context) {
        this(context, null);
    }

    public ComputerLiveShowPlayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComputerLiveShowPlayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVolume(int volume) {
        PlayerController.getInstance().setVolume(volume);
    }

    @Override
    public void setPlayerType(int type) {

    }

    @Override
    public void setPlayerLayoutManager(LivePlayerCallback liveRoomManager) {
        controller = liveRoomManager;
        // Passes this layout as the controller's PlayerCallback, so the controller can call
        // onReplay, onStopPlay and the other callbacks below.
        PlayerController.getInstance().setLayoutManager(liveRoomManager,this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        initLayout();
        // Registered here and removed in onDetachedFromWindow, so audio-recording events reach
        // only an attached layout.
        EventCenter.getInstance().addGlobalListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventCenter.getInstance().removeGlobalListener(this);
    }

    private void initViews() {

        screenHeight = DeviceInfo.getInstance().getScreenHeight();
        screenWidth = DeviceInfo.getInstance().getScreenWidth();
        // Integer 4:3 box. For example, a width of 1080 gives 1080 * 3 / 4 = 810.
        layoutHeight = screenWidth * 3 / 4;
        videoContainer = new RelativeLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, layoutHeight);
        params.setMargins(0, topMargin, 0, 0);
        videoContainer.setLayoutParams(params);

        addView(videoContainer);

        // True makes the first texture view start fully transparent, so nothing shows until
        // onPrepared fades it in.
        createTextureView(true);

    }

    /**
     * Does nothing while a texture view exists. With initFirst false it reapplies the stored
     * rotation, so a view recreated after a stop matches the current orientation.
     */
    private void createTextureView(boolean initFirst) {
        if (textureView == null) {
            textureView = new TextureView(getContext());

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, layoutHeight);
            // Centering lets a fitted size smaller than the container sit letterboxed in the
            // middle.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            textureView.setLayoutParams(params);
            videoContainer.addView(textureView);

            if (initFirst) {
                textureView.setAlpha(0);
            } else {
                setOrientationRotation(rotation);
            }
        }
    }

    @Override
    public void setOrientationRotation(float rotation) {
        if (textureView != null) {
            // When there is no texture view, the whole call is ignored and the rotation is not
            // stored.
            this.rotation = rotation;
            // Portrait restores the container to the 4:3 box below topMargin.
            if (rotation == 0f) {//竖屏,矫正视频比例
                //外部的layout也需要调整
                setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) videoContainer.getLayoutParams();
                layoutParams.setMargins(0, topMargin, 0, 0);
                layoutParams.width = screenWidth;
                layoutParams.height = layoutHeight;
                videoContainer.setLayoutParams(layoutParams);

                ViewGroup.LayoutParams rlp = textureView.getLayoutParams();
                rlp.width = screenWidth;

                // Reusing the fitted height keeps the letterboxed picture when returning from
                // landscape instead of stretching it to the full box.
                if (lockedHeight == 0) {
                    rlp.height = layoutHeight;
                } else {
                    rlp.height = lockedHeight;
                }
                textureView.setLayoutParams(rlp);

                onOrientationChanged(false);
            } else {
                // The container drops its margin here, and layoutVideoRatio then gives it its real
                // size and offsets.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                videoContainer.setLayoutParams(layoutParams);

                //外部的layout也需要调整
                layoutVideoRatio(PlayerController.getInstance().getVideoWidth(), PlayerController.getInstance().getVideoHeight(), screenHeight, screenWidth);
                onOrientationChanged(true);
            }
        }
    }

    @Override
    public void stopPlay() {
        PlayerController.getInstance().stop();
        // Whether the texture view is dropped depends on the base class's releaseViewOnStop flag;
        // play() recreates it when needed.
        releaseTextureView();
    }

    @Override
    public void releaseMediaPlayer() {
        Logger.error("xx", "releaseMediaPlayer");
        PlayerController.getInstance().release();
        if (textureView != null) {
            // the texture view lives in the video container, not in this layout
            videoContainer.removeView(textureView);
            textureView = null;
        }
        // Closes an open recording so that the sink and the controller's recording state do not
        // outlive the player.
        if (PlayerController.getInstance().isRecordingAudio()) {
            stopRecording();
        }
        onPlayerReleased();
    }

    @Override
    public void resumePlay() {
        PlayerController.getInstance().resume();
    }

    @Override
    public void preload(PreLoadInfo info) {
        PlayerController.getInstance().preload(info);
    }

    @Override
    public void startPlay(String url, ForePlayerService playerService) {
        play(url);
    }

    public void play(String url) {
        // The texture view must exist before initPlayer hands it to the controller.
        createTextureView(false);
        initPlayer();
        // A null or empty URL keeps the previous playUrl, which is how startPlayback replays the
        // last stream.
        if (!TextUtils.isEmpty(url)) {
            playUrl = url;
        }
        startPlaying();
    }

    private void releaseTextureView() {
        if (releaseViewOnStop) {
            videoContainer.removeView(textureView);
            textureView = null;
        }
    }

    private void startPlaying() {
        // Each check returns without starting playback or telling anyone.
        if (!canPlay()) return;
        if (NetStatusUtil.getNetType(getContext()) == NetStatusUtil.NetType.NONE || TextUtils.isEmpty(playUrl))
            return;

        PlayerController.getInstance().play(playUrl);
    }

    private void initPlayer() {
        boolean isSupportSohuPlayer = SohuMediaPlayer.isSupportSohuPlayer();
        Logger.error("xxx", "init first player -- isSupportSohuPlayer=" + isSupportSohuPlayer);
        // The listener, texture view and screen size are passed on only when the native player is
        // supported.
        if (isSupportSohuPlayer) {
            PlayerController.getInstance().setPlayerListener(playerListener);
            PlayerController.getInstance().setTextureView(textureView);
            PlayerController.getInstance().setScreenSize(screenWidth, screenHeight);
        }
    }

    /**
     * Shrinks the box so the whole video fits inside it. Ratios are height over width, rounded to
     * two decimals. For example, box 1080x810 gives 0.75 and video 1280x720 gives 0.56; since 0.75
     * > 0.56, the height becomes (int)(1080 * 0.56 + 0.5) = 605, giving 1080x605. Ratios that are
     * equal after rounding leave the box unchanged.
     */
    void adjustVideoSize(int vWidth, int vHeight, int pWidth, int pHeight) {
        // Zero sizes would make the ratios divide by zero, so sizing is skipped until both sizes
        // are known.
        if (textureView == null || pHeight <= 0 || pWidth <= 0 || vHeight == 0 || vWidth == 0)
            return;

        Logger.debug("ssd", "video -- yo! yo! check now H : W " + vHeight + "::" + vWidth);
        Logger.debug("ssd", "player -- yo! yo! check now H : W " + pWidth + "::" + pHeight);

        float fpHeight = pHeight + 0.0f;
        float fpWidth = pWidth + 0.0f;
        float viewRatio = Math.round(fpHeight / fpWidth * 100) / 100f;

        float fvHeight = vHeight + 0.0f;
        float fvWidth = vWidth + 0.0f;
        float videoRatio = Math.round(fvHeight / fvWidth * 100) / 100f;
        Logger.debug("ssd", "Ratio layout X video: " + viewRatio + "::" + videoRatio);
        if (viewRatio > videoRatio) {
            pHeight = (int) (pWidth * videoRatio + 0.5f);
        } else if (viewRatio < videoRatio) {
            pWidth = (int) (pHeight / videoRatio + 0.5f);
        }
        ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();
        layoutParams.width = pWidth;
        layoutParams.height = pHeight;
        textureView.setLayoutParams(layoutParams);
        // Only a portrait fit is remembered, because setOrientationRotation(0) is what reads it
        // back.
        if (rotation == 0f) {
            lockedHeight = pHeight;
        }
    }

    /**
     * Enlarges the box so the video covers all of it, then centers the container with negative
     * margins so the overflow is cropped. For example, box 1920x1080 gives 0.56 and a 640x480
     * video gives 0.75; the height becomes (int)(1920 * 0.75 + 0.5) = 1440 and the top margin is
     * (1080 - 1440) / 2 = -180.
     */
    private void layoutVideoRatio(int vWidth, int vHeight, int pWidth, int pHeight) {
        if (textureView == null || pHeight <= 0 || pWidth <= 0 || vHeight == 0 || vWidth == 0)
            return;
        int resetTop = 0;
        int resetLeft = 0;

        Logger.debug("ssd", "video -- yo! yo! check now H : W " + vHeight + "::" + vWidth);
        Logger.debug("ssd", "player -- yo! yo! check now H : W " + pWidth + "::" + pHeight);

        float fpHeight = pHeight + 0.0f;
        float fpWidth = pWidth + 0.0f;
        float viewRatio = Math.round(fpHeight / fpWidth * 100) / 100f;

        float fvHeight = vHeight + 0.0f;
        float fvWidth = vWidth + 0.0f;
        float videoRatio = Math.round(fvHeight / fvWidth * 100) / 100f;
        Logger.debug("ssd", "Ratio layout X video: " + viewRatio + "::" + videoRatio);

        int pH = pHeight;
        int pW = pWidth;

        if (viewRatio < videoRatio) {
            pH = (int) (pW * videoRatio + 0.5f);
        } else if (viewRatio > videoRatio) {
            pW = (int) (pH / videoRatio + 0.5f);
        }
        Logger.debug("ssd", "pH: pW" + pH + "::" + pW);

        ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();
        layoutParams.width = pW;
        layoutParams.height = pH;
        textureView.setLayoutParams(layoutParams);

        // Negative whenever the covering size exceeds the box, shifting the container up or left
        // by half the overflow.
        resetTop = (int) ((pHeight - pH) / 2.0f);
        resetLeft = (int) ((pWidth - pW) / 2.0f);

        Logger.debug("ssd", "resetTop: resetLeft" + resetTop + "::" + resetLeft);

        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();
        layoutParams1.width = pW;
        layoutParams1.height = pH;
        layoutParams1.setMargins(resetLeft, resetTop, 0, 0);
        videoContainer.setLayoutParams(layoutParams1);
    }

    /**
     * Evaluated during instance initialization right after the super constructor, so it is already
     * set when onFinishInflate lays out the container.
     */
    private final int topMargin = getResources().getDimensionPixelOffset(R.dimen.px_190)+AppUtils.getNavigationBarHeight();

    //录屏使用的音频输出流
    File audioFile;
    /**
     * Null while no recording is open. It is opened by the start event and closed and nulled by
     * stopRecording.
     */
    BufferedSink audioSink;
    private boolean audioReceived;

    /**
     * Installed on the controller by initPlayer.
     */
    private PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onPrepared() {
            Log.e("record", "onPrepared");
            if (textureView != null) {
                // Only a texture view created with initFirst starts at alpha 0. A view recreated
                // by play() is already opaque and gets no fade.
                if (textureView.isAvailable() && textureView.getAlpha() == 0) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(textureView, "alpha", 0.0f, 1.0f);
                    animator.setDuration(1500);
                    animator.start();
                }
                // In portrait the 4:3 box is the target, so the video is letterboxed inside it;
                // otherwise the texture's current box is the target.
                adjustVideoSize(PlayerController.getInstance().getVideoWidth(), PlayerController.getInstance().getVideoHeight(),
                        rotation == 0f ? screenWidth : textureView.getLayoutParams().width,
                        rotation == 0f ? layoutHeight : textureView.getLayoutParams().height);
            }
        }

        @Override
        public void onRecvAudioData(byte[] data) {
            // Each chunk goes to the open sink, if any.
            super.onRecvAudioData(data);
            writeAudioData(data);
        }
    };

    @Override
    public void onEvent(String TAG, Object... objects) {
        switch (TAG) {
            case "start_recv_audio_data":
                Log.e("record", "START_RECV_AUDIO_DATA");
                audioReceived = false;
                PlayerController.getInstance().setRecordingAudio(true);
                String filePath = (String) objects[0];
                audioFile = new File(filePath);
                try {
                    audioFile.createNewFile();
                } catch (IOException e) {
                    Logger.logException(e);
                }
                try {
                    // Okio.sink(File) opens the file without append, so any earlier content is
                    // replaced.
                    audioSink = Okio.buffer(Okio.sink(audioFile));
                } catch (FileNotFoundException e) {
                    Logger.logException(e);
                }
                break;
            case "end_recv_audio_data":
                Log.e("record", "END_RECV_AUDIO_DATA");
                PlayerController.getInstance().setRecordingAudio(false);
                stopRecording();
                break;
        }
    }

    /**
     * Bytes stay in the sink's buffer until it is closed. A failed write is printed and only that
     * chunk is lost.
     */
    void writeAudioData(byte[] data) {
        if (!audioReceived) {
            audioReceived = true;
        }
        if (audioSink != null)
            try {
                audioSink.write(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
    }


    /**
     * Closing flushes the buffered audio to the file. Nulling the sink stops further writes. It is
     * called from the end event and from releaseMediaPlayer.
     */
    void stopRecording() {
        IoUtil.closeQuietly(audioSink);
        audioSink = null;
        Log.e("@record@", "AUDIO_DATA_END1");
        PlayerController.getInstance().finishAudioRecording();
    }

    @Override
    public void onReplay(@NonNull String url) {
        // Stopping first may drop the texture view, and play() then builds a new one for the new
        // URL.
        stopPlay();
        play(url);
    }

    @Override
    public void onStopPlay() {
        stopPlay();
    }

    @Override
    public void releasePlayer() {
        stopPlay();
    }

    @Override
    public void startPlayback() {
        play(null);
    }

    @Override
    public void stopPlayback() {
        // Unlike onStopPlay and releasePlayer, this releases the player itself and removes the
        // texture view.
        releaseMediaPlayer();
    }

    @Override
    public void playUrl(String url) {
        play(url);
    }

    @Override
    public void bindLiveInfo(PreLoadInfo info) {
        preload(info);
    }

    // The player and the room's manager the message handler and player listener of this package report on.
    SohuMediaPlayer mediaPlayer;
    /**
     * Set by setPlayerLayoutManager.
     */
    LivePlayerCallback controller;
    int bufferingCount;

    /**
     * The stream broke off (an error or its end): counted, and the room's manager reconnects.
     */
    void notifyPlaybackInterrupted() {
        InstanceMediaPlayer.getInstance().requestReconnect();
    }

    /**
     * The picture stalls: the room's manager is told, and reconnects.
     */
    void notifyBuffering() {
        InstanceMediaPlayer.getInstance().beginReconnect();
    }
}
