/*
 * Hosts the live-stream TextureView and drives the shared PlayerController singleton. It wires the
 * player to the view, starts, stops and releases playback, sizes the view to the video's aspect
 * ratio, and records received audio to a file. setPlayerType must run first, because it creates
 * the PlayerLayoutParams and the container that every later step reads; startPlayback then wires
 * the controller and plays the stored URL when allowed. The player's onPrepared fades the view in
 * and resizes it, while setOrientationRotation resizes or rotates it. Global start and end events
 * control audio recording, which streams onRecvAudioData bytes through an okio sink.
 */
package com.sohu.qianfan.live.ui.player;

import app.live.controller.EventCenter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sohu.player.SohuMediaPlayer;
import com.sohu.qianfan.R;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.base.util.NetStatusUtil;
import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.live.base.BaseLiveShowPlayerLayout;
import app.live.control.LivePlayerCallback;
import app.util2.IoUtil;
import app.util2.AppUtils;

import player.PlayerController;
import player.PlayerListener;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import app.log.qf.Logger;
import okio.BufferedSink;
import okio.Okio;

public class LivePlayerLayout extends BaseLiveShowPlayerLayout implements EventCenter.EventCallback, PlayerController.PlayerCallback {
    public static String TAG = "LivePlayerLayout";
    private TextureView textureView;
    private FrameLayout playerContainer;
    private PlayerLayoutParams playerLayoutParams;
    /**
     * Last rotation accepted by setOrientationRotation; 0 means upright, and the size adjusters
     * check it to choose the portrait or landscape path.
     */
    private float rotation;
    /**
     * The URL that playIfAvailable plays; it is replaced only by a non-empty path.
     */
    private String playUrl;

    private PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onPrepared() {
            // Alpha 0 means setPlayerType created the view invisible; it fades in over 1.5 s once
            // the player is prepared.
            if (textureView != null && textureView.getAlpha() == 0.0f) {
                ObjectAnimator alpha = ObjectAnimator.ofFloat(textureView, "alpha", 0.0f, 1.0f);
                alpha.setDuration(1500);
                alpha.start();
            }
            // Portrait layouts fit the video into the player box; landscape layouts size it
            // against the whole screen.
            if (playerLayoutParams.getLayoutType() == PlayerLayoutParams.TYPE_PORTRAIT) {
                adjustPortraitSize();
            } else {
                adjustSizeForVideo();
            }
        }

        @Override
        public void onRecvAudioData(byte[] data) {
            super.onRecvAudioData(data);
            // Bytes are written only while a sink is open, between the start and end audio events.
            writeAudioData(data);
        }
    };

    BufferedSink audioSink;
    File audioFile;
    /**
     * Reset by each start event and set by the first chunk written after it.
     */
    private boolean hasReceivedAudio;

    public LivePlayerLayout(Context context) {
        this(context, null);
    }

    public LivePlayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivePlayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 拦截点击事件,屏蔽后面视图的点击
        setClickable(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initLayout();
        // Registered only while attached, so a detached layout receives no audio events.
        EventCenter.getInstance().addGlobalListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventCenter.getInstance().removeGlobalListener(this);
    }

    @Override
    public void setPlayerType(int type) {
        playerLayoutParams = new PlayerLayoutParams(getContext(), type);
        playerContainer = new FrameLayout(getContext());
        // Index 0 puts the player container beneath every other child of this layout.
        addView(playerContainer, 0, playerLayoutParams);
        // The first texture starts invisible, and onPrepared reveals it.
        ensureTextureView(true);
    }

    private void ensureTextureView(boolean setInvisible) {
        // Does nothing if a texture already exists, so one created invisible stays at alpha 0
        // until onPrepared. A texture recreated after removeTextureView is visible at once and
        // gets the stored rotation. Needs playerLayoutParams and playerContainer from
        // setPlayerType.
        if (textureView == null) {
            textureView = new TextureView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(playerLayoutParams.shortSide, playerLayoutParams.playerHeight);
            params.gravity = Gravity.CENTER;
            playerContainer.addView(textureView, params);

            if (setInvisible) {
                textureView.setAlpha(0.0f);
            } else {
                setOrientationRotation(rotation);
            }
        }
    }

    @Override
    public void setPlayerLayoutManager(LivePlayerCallback liveRoomManager) {
        PlayerController.getInstance().setLayoutManager(liveRoomManager, this);
    }

    @Override
    public void stopPlay() {
        PlayerController.getInstance().stop();
        // releaseViewOnStop comes from the base class; when it is set, the next startPlayback
        // builds a fresh texture.
        if (releaseViewOnStop) {
            removeTextureView();
        }
    }

    private void removeTextureView() {
        if (textureView != null) {
            // The texture is detached from its container and the field cleared, so later size and
            // rotation calls skip it.
            ViewGroup parent = (ViewGroup) textureView.getParent();
            parent.removeView(textureView);
            textureView = null;
        }
    }

    @Override
    public void startPlay(String url, ForePlayerService service) {
        startPlayback(url);
    }

    @Override
    public void releasePlayer() {
        Logger.e("xx", "releaseMediaPlayer");
        PlayerController.getInstance().release();
        // Recording is closed after the player is released, and onPlayerReleased runs last.
        removeTextureView();
        if (PlayerController.getInstance().isRecordingAudio()) {
            stopAudioRecording();
        }
        onPlayerReleased();
    }

    public void pausePlayer() {
        PlayerController.getInstance().pause();
    }

    @Override
    public void preload(PreLoadInfo preLoadInfo) {
        PlayerController.getInstance().preload(preLoadInfo);
    }

    @Override
    public void setOrientationRotation(float rotation) {
        // Without a texture the rotation is not stored; a texture created later gets the previous
        // value.
        if (textureView != null) {
            this.rotation = rotation;
            playerLayoutParams.updateForRotation(rotation);
            // Container params are updated first: upright restores the portrait box and its top
            // margin, while any other angle fills the width at shortSide height.
            playerContainer.setLayoutParams(playerLayoutParams);
            onOrientationChanged(rotation != 0);
            // Portrait layouts are resized rather than rotated; landscape layouts rotate the
            // texture itself.
            if (playerLayoutParams.getLayoutType() == PlayerLayoutParams.TYPE_PORTRAIT) {
                updateLayoutForRotation(rotation);
            } else {
                setTextureRotation(rotation);
            }
        }
    }

    private void updateLayoutForRotation(float rotate) {
        if (rotate == 0f) {
            adjustPortraitSize();
        } else {
            adjustLandscapeSize();
        }
    }

    private void setTextureRotation(float rotation) {
        if (textureView != null) {
            textureView.setRotation(rotation);
        }
    }

    @Override
    public void setVolume(int volume) {
        PlayerController.getInstance().setVolume(volume);
    }

    @Override
    public void onReplay(@NonNull String url) {
        // stopPlay may remove the texture; startPlayback recreates it before playing.
        stopPlay();
        startPlayback(url);
    }

    @Override
    public void onStopPlay() {
        stopPlay();
    }

    private void initPlayer() {
        boolean sohuPlayerSupport = SohuMediaPlayer.isSupportSohuPlayer();
        Logger.e("xxx", "init first player -- isSupportSohuPlayer=" + sohuPlayerSupport);
        // When the player is unsupported, the controller gets no listener, texture or screen size,
        // though playIfAvailable may still call play.
        if (sohuPlayerSupport) {
            PlayerController.getInstance().setPlayerListener(playerListener);
            PlayerController.getInstance().setTextureView(textureView);
            PlayerController.getInstance().setScreenSize(playerLayoutParams.shortSide, playerLayoutParams.longSide);
        }
    }

    public void startPlayback(String path) {
        ensureTextureView(false);
        initPlayer();
        // A null or empty path keeps the previous URL, which is how startPlayback() resumes the
        // same stream.
        if (!TextUtils.isEmpty(path)) {
            playUrl = path;
        }
        // canPlay comes from the base class; playIfAvailable applies further checks.
        if (canPlay()) {
            playIfAvailable();
        }
    }

    @Override
    public void setPause(boolean pause) {
        super.setPause(pause);
        // Unpausing plays the stored URL again; pausing only updates the base state.
        if (!pause) {
            playIfAvailable();
        }
    }

    private void playIfAvailable() {
        // Playback is skipped while paused, when there is no network, or when no URL has been
        // stored.
        if (!paused) {
            if (NetStatusUtil.getNetType(getContext()) == NetStatusUtil.NetType.NONE) {
            } else {
                if (!TextUtils.isEmpty(playUrl)) {
                    PlayerController.getInstance().play(playUrl);
                }
            }
        }
    }

    @Override
    public void onEvent(String event, Object... args) {
        switch (event) {
            case "start_recv_audio_data":
                Log.e("record", "START_RECV_AUDIO_DATA");
                hasReceivedAudio = false;
                PlayerController.getInstance().setRecordingAudio(true);
                // args[0] must be the output file path.
                String path = (String) args[0];
                audioFile = new File(path);
                try {
                    // A failed create is only logged; opening the sink below still runs.
                    audioFile.createNewFile();
                } catch (IOException e) {
                    Logger.printStackTrace(e);
                }

                try {
                    // If opening fails, audioSink keeps its previous value, and chunks are written
                    // only when it is non-null.
                    audioSink = Okio.buffer(Okio.sink(audioFile));
                } catch (FileNotFoundException e) {
                    Logger.printStackTrace(e);
                }

                break;
            case "end_recv_audio_data":
                Log.e("record", "END_RECV_AUDIO_DATA");
                // The recording flag is cleared before the sink is closed.
                PlayerController.getInstance().setRecordingAudio(false);
                stopAudioRecording();
                break;
        }
    }

    void writeAudioData(byte[] data) {
        if (!hasReceivedAudio) {
            hasReceivedAudio = true;
        }
        if (audioSink != null) {
            try {
                audioSink.write(data);
            } catch (IOException e) {
            }
        }
    }

    void stopAudioRecording() {
        // The field is cleared after closing, so later chunks from onRecvAudioData are dropped.
        IoUtil.closeQuietly((Closeable) audioSink);
        audioSink = null;
        Log.e("@record@", "AUDIO_DATA_END1");
        PlayerController.getInstance().finishAudioRecording();

    }

    private void adjustLandscapeSize() {
        // Only for portrait layouts shown rotated; the size is computed against the full screen.
        if (textureView != null && playerLayoutParams.getLayoutType() == PlayerLayoutParams.TYPE_PORTRAIT
                && rotation != 0) {
            int videoWidth = PlayerController.getInstance().getVideoWidth();
            int videoHeight = PlayerController.getInstance().getVideoHeight();
            if (videoHeight != 0 && videoWidth != 0) {
                int pH = playerLayoutParams.longSide;
                int tW = playerLayoutParams.shortSide;
                if (tW > 0 && pH > 0) {
                    Logger.e("ssd", "video -- yo! yo! check now H : W " + videoHeight + "::" + videoWidth);
                    Logger.e("ssd", "player -- yo! yo! check now H : W " + pH + "::" + tW);
                    // 2位小数
                    float ratioLayout = Math.round((tW + 0f) / (pH + 0f) * 100) / 100f;
                    float ratioVideo = Math.round((videoHeight + 0f) / (videoWidth + 0f) * 100) / 100f;

                    Logger.e("ssd", "Ratio layout X video: " + ratioLayout + "::" + ratioVideo);
                    // A relatively taller video, such as 640x480 (0.75), raises tW to
                    // 1920*0.75+0.5, truncated to 1440, beyond the 1080 screen side; a relatively
                    // wider one lengthens pH to tW/ratioVideo instead.
                    if (ratioLayout < ratioVideo) {
                        tW = (int) (pH * ratioVideo + 0.5f);
                    } else if (ratioLayout > ratioVideo) {
                        pH = (int) (tW / ratioVideo + 0.5f);
                    }
                    Logger.e("ssd", "pH: pW" + tW + "::" + pH);
                    // pH is passed as the width and tW as the height, because the view is shown
                    // sideways.
                    setPlayerSize(pH, tW);
                }
            }
        }
    }

    private void adjustPortraitSize() {
        // Only for portrait layouts held upright; fits the video inside the shortSide by
        // playerHeight box.
        if (textureView != null && playerLayoutParams.getLayoutType() == PlayerLayoutParams.TYPE_PORTRAIT
                && rotation == 0) {
            int videoWidth = PlayerController.getInstance().getVideoWidth();
            int videoHeight = PlayerController.getInstance().getVideoHeight();
            if (videoHeight != 0 && videoWidth != 0) {
                int pW = playerLayoutParams.shortSide;
                int tH = playerLayoutParams.playerHeight;
                int tW = playerLayoutParams.shortSide;

                if (tH > 0 && pW > 0) {
                    Logger.e("ssd", "video -- yo! yo! check now H : W " + videoHeight + "::" + videoWidth);
                    Logger.e("ssd", "player -- yo! yo! check now H : W " + pW + "::" + tH);
                    // 2位小数
                    float ratioLayout = Math.round((tH + 0f) / (pW + 0f) * 100) / 100f;
                    float ratioVideo = Math.round((videoHeight + 0f) / (videoWidth + 0f) * 100) / 100f;

                    Logger.e("ssd", "Ratio layout X video: " + ratioLayout + "::" + ratioVideo);
                    if (ratioLayout > ratioVideo) {
                        tH = (int) (pW * ratioVideo + 0.5f);
                    } else if (ratioLayout < ratioVideo) {
                        tW = (int) (tH / ratioVideo + 0.5f);
                    }
                    setPlayerSize(tW, tH);
                }
            }
        }
    }


    private void adjustSizeForVideo() {
        int videoWidth = PlayerController.getInstance().getVideoWidth();
        int videoHeight = PlayerController.getInstance().getVideoHeight();
        // Skipped until the video size is known, and for videos 1920 or more wide, whose view then
        // keeps its current size.
        if (videoWidth > 0 && videoHeight > 0 && videoWidth < 1920) {
            float mVideoRatio = Math.round((videoHeight + 0f) / (videoWidth + 0f) * 100) / 100f;
            Logger.e("ssd", "Ratio layout X video: " + mVideoRatio);
            int tW, tH;
            // A taller-than-wide video covers the screen: starting from shortSide by longSide, one
            // side is enlarged. Example with a 1080x1920 screen and a 720x1280 video (1.78): newTH
            // = round(1080*1.78) = 1922, which exceeds 1920, so the texture becomes 1080x1922.
            if (mVideoRatio > 1) {
                // 纵向视频
                tW = playerLayoutParams.shortSide;
                tH = playerLayoutParams.longSide;
                int newTH = Math.round(tW * mVideoRatio);
                if (newTH < tH) {
                    tW = Math.round(tH / mVideoRatio);
                } else if (newTH > tH) {
                    tH = newTH;
                }
            } else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // 横向视频,横屏
                    setOrientationRotation(0);
                    tW = playerLayoutParams.longSide;
                    tH = playerLayoutParams.shortSide;
                    // Example with tH 1080, tW 1920 and ratio 0.56: newTW = round(1080/0.56) =
                    // 1929, wider than 1920, so the texture becomes 1929x1080.
                    int newTW = Math.round(tH / mVideoRatio);
                    if (newTW > tW) {
                        tW = newTW;
                    } else if (newTW < tW) {
                        tH = Math.round(tW * mVideoRatio);
                    }

                } else {
                    // 横向视频,竖屏
                    tW = playerLayoutParams.shortSide;
                    // On a portrait screen the texture takes the full short side, with the height
                    // from the ratio, for example round(1080*0.56) = 605.
                    tH = Math.round(tW * mVideoRatio);
                }
            }

            setPlayerSize(tW, tH);
        }
    }

    private void setPlayerSize(final int tW, final int tH) {
        // Posted to the view's queue so the change runs on the UI thread; the null check covers a
        // texture removed before the runnable runs. The existing params are edited, so their
        // centered gravity is kept.
        post(new Runnable() {
            @Override
            public void run() {
                if (textureView != null) {
                    Logger.e("ssd", "reset player size : " + tW + "::" + tH);
                    ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();
                    layoutParams.width = tW;
                    layoutParams.height = tH;
                    textureView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    @Override
    public void startPlayback() {
        // Null keeps the stored URL, so this resumes the last stream.
        startPlayback(null);
    }

    @Override
    public void stopPlayback() {
        // Maps to a full release, not just stopPlay.
        releasePlayer();
    }

    @Override
    public void playUrl(String url) {
        startPlayback(url);
    }

    @Override
    public void bindLiveInfo(PreLoadInfo info) {
        preload(info);
    }

    /**
     * Params for the player container, computed from the screen's short and long sides so that
     * they do not depend on the current orientation.
     */
    public static class PlayerLayoutParams extends FrameLayout.LayoutParams {
        public static final int TYPE_PORTRAIT = 0;
        public static final int TYPE_LANDSCAPE = 1;
        private final int shortSide, longSide;
        private int layoutType;
        private int playerHeight;
        private int topMargin;

        public PlayerLayoutParams(Context context, int type) {
            super(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            if (type == TYPE_PORTRAIT) {
                // Only portrait layouts get a top margin: the px_190 dimension plus the navigation
                // bar height.
                topMargin = context.getResources().getDimensionPixelOffset(R.dimen.px_190) + AppUtils.getNavigationBarHeight();
            }
            int height = DeviceInfo.getInstance().getScreenHeight();
            int width = DeviceInfo.getInstance().getScreenWidth();
            shortSide = Math.min(width, height);
            longSide = Math.max(width, height);
            // Any type other than the two constants throws here, so setPlayerType accepts only
            // those two.
            setupHeight(type);
            this.width = shortSide;
            this.height = playerHeight;
            setMargins(0, topMargin, 0, 0);
        }

        void setupHeight(int type) {
            this.layoutType = type;
            Logger.e("ssd", "setupHeight type " + type + " heightPlayer " + playerHeight);
            switch (type) {
                case TYPE_PORTRAIT:
                    // The portrait box is 3/4 of the short side in height, for example 1080 wide
                    // gives 810 high; the landscape type spans the long side.
                    playerHeight = shortSide * 3 / 4;
                    break;
                case TYPE_LANDSCAPE:
                    playerHeight = longSide;
                    break;
                default:
                    throw new RuntimeException("unexpected player layout type!!!");
            }
        }

        public int getLayoutType() {
            return layoutType;
        }

        public void updateForRotation(float rotation) {
            // Upright restores the values set at construction; any non-zero angle drops the margin
            // and uses full width at shortSide height.
            if (rotation == 0) {
                setMargins(0, topMargin, 0, 0);
                width = shortSide;
                height = playerHeight;
            } else {
                setMargins(0, 0, 0, 0);
                width = ViewGroup.LayoutParams.MATCH_PARENT;
                height = shortSide;
            }
        }
    }
}
