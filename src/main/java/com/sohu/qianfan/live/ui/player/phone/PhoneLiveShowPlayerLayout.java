/*
 * Shows a live stream in a TextureView added as this layout's bottom child and drives the shared
 * PlayerController singleton. The texture view starts centered at the screen's short side by its
 * long side. play() creates the view if needed, hands it and the listener to the controller, and
 * plays only when canPlay(), a network connection and a URL are present. When the player is
 * prepared, the view fades in and adjustRatio sizes it from the video's dimensions and the current
 * orientation; the size is applied on a posted runnable. setOrientationRotation makes this layout
 * the long side tall in portrait or the short side tall otherwise, and rotates the texture view.
 * Global events open and close an Okio sink for received audio.
 */
package com.sohu.qianfan.live.ui.player.phone;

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
import app.runtime.DeviceInfo;
import com.sohu.qianfan.base.util.NetStatusUtil;
import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.live.base.BaseLiveShowPlayerLayout;
import app.live.control.LivePlayerCallback;
import com.sohu.qianfan.live.ui.player.ForePlayerService;
import app.util2.IoUtil;

import app.log.qf.Logger;
import app.callback.InstanceMediaPlayer;
import player.PlayerController;
import player.PlayerListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;

public class PhoneLiveShowPlayerLayout extends BaseLiveShowPlayerLayout implements EventCenter.EventCallback, PlayerController.PlayerCallback {
    public static String TAG = "PhoneLiveShowPlayerLayout";
    /**
     * Null before creation and after release or a releasing stop.
     */
    TextureView textureView;
    /**
     * Kept so that a recreated texture view gets the same rotation and layout.
     */
    private float rotation;

    private int screenHeight;
    private int screenWidth;

    /**
     * Last non-empty URL, reused by play(null).
     */
    String playUrl;

    public PhoneLiveShowPlayerLayout(Context context) {
        this(context, null);
    }

    public PhoneLiveShowPlayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneLiveShowPlayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        initLayout();
        EventCenter.getInstance().addGlobalListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventCenter.getInstance().removeGlobalListener(this);
    }

    @Override
    public void resumePlay() {
        PlayerController.getInstance().resume();
    }

    @Override
    public void releaseMediaPlayer() {
        Logger.error("xx", "releaseMediaPlayer");
        PlayerController.getInstance().release();
        if (textureView != null) {
            removeView(textureView);
            textureView = null;
        }
        if (PlayerController.getInstance().isRecordingAudio()) {
            stopRecording();
        }
        onPlayerReleased();
    }

    @Override
    public void setPlayerLayoutManager(LivePlayerCallback liveRoomManager) {
        // Also passes this layout as the controller's PlayerCallback.
        playerLayoutManager = liveRoomManager;
        PlayerController.getInstance().setLayoutManager(liveRoomManager,this);
    }

    private void initViews() {

        screenHeight = DeviceInfo.getInstance().getScreenHeight();
        screenWidth = DeviceInfo.getInstance().getScreenWidth();
        // True makes the view start transparent until onPrepared fades it in.
        createTextureView(true);

    }

    private void createTextureView(boolean initFirst) {
        if (textureView == null) {
            textureView = new TextureView(getContext());
            // The view is sized portrait-shaped whatever the current orientation. For example,
            // 1080x1920 or 1920x1080 both give width 1080 and height 1920.
            int minSide = Math.min(screenHeight, screenWidth);
            int maxSide = Math.max(screenHeight, screenWidth);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenHeight);
            params.height = maxSide;
            params.width = minSide;
            params.gravity = Gravity.CENTER;
            textureView.setLayoutParams(params);
            // Index 0 puts the video beneath the layout's other children.
            addView(textureView, 0);
            if (initFirst) {
                textureView.setAlpha(0);
            } else {
                setOrientationRotation(rotation);
            }
        }
    }

    /**
     * Skips when the video size is unknown or the width is 1920 or more. For a tall video (ratio
     * above 1) it covers the portrait screen. For example, 720x1080 gives 1.5; on a 1080x1920
     * screen the fitted height round(1080 * 1.5) = 1620 is under 1920, so the width becomes
     * round(1920 / 1.5) = 1280, giving 1280x1920.
     */
    void adjustRatio() {
        int width = PlayerController.getInstance().getVideoWidth();
        int height = PlayerController.getInstance().getVideoHeight();
        if (width > 0 && height > 0 && width < 1920) {
            float fvHeight = height + 0.0f;
            float fvWidth = width + 0.0f;
            float ratio = Math.round(fvHeight / fvWidth * 100) / 100f;
            Logger.debug("xxx", "Ratio layout X video: " + ratio);

            if (ratio > 1f) {//正常的竖长视频
                int tempWidth;
                int tempHeight;
                tempWidth = Math.min(screenHeight, screenWidth);
                tempHeight = Math.max(screenHeight, screenWidth);
                int fitHeight = Math.round(tempWidth * ratio);
                if (fitHeight < tempHeight) {
                    tempWidth = Math.round(tempHeight / ratio);
                } else if (fitHeight > tempHeight) {
                    tempHeight = fitHeight;
                }
                width = tempWidth;
                height = tempHeight;
            } else {
                // A wide video in landscape first resets rotation to 0, which makes the layout
                // long-side tall and unrotates the view. It then covers the long side. For
                // example, 1280x720 gives 0.56 and round(1080 / 0.56) = 1929, which exceeds 1920,
                // so the size becomes 1929x1080.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//矫正横屏视频比例
                    setOrientationRotation(0);
                    int playHeight = Math.max(screenHeight, screenWidth);
                    int playWidth = Math.min(screenHeight, screenWidth);
                    int videoHeight = Math.round(playWidth / ratio);
                    if (videoHeight < playHeight) {//把宽度适应整个屏幕，高度自适应
                        width = playHeight;
                        height = Math.round(playHeight * ratio);
                    } else if (videoHeight == playHeight) {
                        width = playHeight;
                        height = playWidth;
                    } else {
                        width = videoHeight;
                        height = playWidth;
                    }
                } else {
                    // In portrait a wide video spans the short side. For example, 1080 * 0.56
                    // rounds to 605, giving 1080x605.
                    width = Math.min(screenHeight, screenWidth);
                    height = Math.round(width * ratio);
                }
            }

            setVideoSize(width, height);
        }
    }

    /**
     * Applied later on the view's message queue, so the texture view is checked again because it
     * may have been released in between.
     */
    private void setVideoSize(final int width, final int height) {
        post(new Runnable() {
            @Override
            public void run() {
                if (textureView != null) {
                    ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = height;
                    textureView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    private void initPlayer() {
        boolean isSupportSohuPlayer = SohuMediaPlayer.isSupportSohuPlayer();
        Logger.error("xxx", "init first player -- isSupportSohuPlayer=" + isSupportSohuPlayer);
        if (isSupportSohuPlayer) {
            PlayerController.getInstance().setPlayerListener(playerListener);
            PlayerController.getInstance().setTextureView(textureView);
            PlayerController.getInstance().setScreenSize(screenWidth, screenHeight);

        }


    }

    private int pendingWidth;
    private long timestamp;
    private PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onPrepared() {
            if (textureView != null && textureView.isAvailable() && textureView.getAlpha() == 0) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(textureView, "alpha", 0.0f, 1.0f);
                animator.setDuration(1500);
                animator.start();
            }
            // Runs even without a texture view, because setVideoSize checks for it.
            adjustRatio();
        }

        @Override
        public void onRecvAudioData(byte[] data) {
            super.onRecvAudioData(data);
            writeAudioData(data);
        }
    };

    @Override
    public void preload(PreLoadInfo info) {
        PlayerController.getInstance().preload(info);
    }

    @Override
    public void startPlay(String url, ForePlayerService playerService) {
        play(url);
    }

    public void play(String url) {
        createTextureView(false);
        initPlayer();
        if (!TextUtils.isEmpty(url)) {
            playUrl = url;
        }
        startPlaying();
    }

    @Override
    public void stopPlay() {
        PlayerController.getInstance().stop();
        releaseTextureView();
    }

    private void releaseTextureView() {
        // Checked for null here, so repeated stops do nothing.
        if (releaseViewOnStop && textureView != null) {
            removeView(textureView);
            textureView = null;
        }
    }

    private void startPlaying() {
        if (!canPlay()) return;
        if (NetStatusUtil.getNetType(getContext()) == NetStatusUtil.NetType.NONE || TextUtils.isEmpty(playUrl))
            return;

        PlayerController.getInstance().play(playUrl);


    }


    /**
     * Reassigning the texture view's unchanged params requests a new layout. The layout's own
     * params must already exist, so this has to run after the layout is attached to a parent. A
     * rotation of 90, for example, turns the portrait-sized texture so its long side runs across
     * the screen.
     */
    @Override
    public void setOrientationRotation(float rotation) {
        if (textureView != null) {
            this.rotation = rotation;
            if (rotation == 0f) {//竖屏
                //外部的layout也需要调整
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = Math.max(screenHeight, screenWidth);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                setLayoutParams(layoutParams);


                FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams) textureView.getLayoutParams();
                textureView.setLayoutParams(rlp);
                onOrientationChanged(false);
            } else {//横屏
                //外部的layout也需要调整
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = Math.min(screenHeight, screenWidth);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                setLayoutParams(layoutParams);

                FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams) textureView.getLayoutParams();
                textureView.setLayoutParams(rlp);
                onOrientationChanged(true);
            }
            if (textureView != null)
                textureView.setRotation(this.rotation);
        }
    }

    //录屏使用的音频输出流
    File audioFile;
    BufferedSink audioSink;
    private boolean audioReceived;

    /**
     * Expects objects[0] to be the file path as a String. Failures creating or opening the file
     * are swallowed, which leaves audioSink null so later chunks are dropped. Okio.sink(File)
     * replaces any earlier content.
     */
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
                }
                try {
                    audioSink = Okio.buffer(Okio.sink(audioFile));
                } catch (FileNotFoundException e) {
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
     * Write failures are ignored silently, losing only that chunk.
     */
    void writeAudioData(byte[] data) {
        if (!audioReceived) {
            audioReceived = true;
        }
        if (audioSink != null)
            try {
                audioSink.write(data);
            } catch (IOException e) {
            }
    }

    /**
     * Closing flushes the buffered audio. It is called from the end event and from
     * releaseMediaPlayer when the controller is still recording.
     */
    void stopRecording() {
        IoUtil.closeQuietly(audioSink);
        audioSink = null;
        Log.e("@record@", "AUDIO_DATA_END1");
        PlayerController.getInstance().finishAudioRecording();
    }

    @Override
    public void onReplay(@NonNull String url) {
        // Stopping may drop the texture view, and play() recreates it.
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
        // Releases the player and removes the texture view, unlike onStopPlay and releasePlayer.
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
    SohuMediaPlayer player;
    /**
     * Set by setPlayerLayoutManager.
     */
    LivePlayerCallback playerLayoutManager;
    int bufferingCount;

    /**
     * The stream broke off (an error or its end): counted, and the room's manager reconnects.
     */
    void notifyPlaybackError() {
        InstanceMediaPlayer.getInstance().requestReconnect();
    }

    /**
     * The picture stalls: the room's manager is told, and reconnects.
     */
    void reconnectPlayer() {
        InstanceMediaPlayer.getInstance().beginReconnect();
    }
}
