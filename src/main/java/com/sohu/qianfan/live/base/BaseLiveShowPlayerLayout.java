package com.sohu.qianfan.live.base;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.PreLoadInfo;

import app.util2.DeviceUtils;

import app.runtime.SwitchConfig;

import app.live2.RoomInfoManager;
import app.live2.LiveNotificationManager;

import app.live.control.LivePlayerCallback;
import app.callback.InstanceMediaPlayer;

import com.sohu.qianfan.live.ui.player.ForePlayerService;

public abstract class BaseLiveShowPlayerLayout extends FrameLayout {

    public boolean isActive = false;
    public final float fadeAlpha = 0f;
    public final int animDuration = 1500;
    /**
     * These values are resolved once, at construction. The logo's top offset adds the status bar
     * height.
     */
    public final int logoTopMargin = getResources().getDimensionPixelOffset(R.dimen.px_91) + DeviceUtils.getStatusBarHeight();
    public final int logoRightMargin = getResources().getDimensionPixelOffset(R.dimen.px_20);
    /**
     * This top margin replaces logoTopMargin when updateLogoMargin is called with isAd true.
     */
    public final int logoAltTopMargin = getResources().getDimensionPixelOffset(R.dimen.px_147);
    public boolean paused;

    public BaseLiveShowPlayerLayout(Context context) {
        this(context, null);
    }

    public BaseLiveShowPlayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLiveShowPlayerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Always returns the process-wide RoomInfoManager.
     */
    public RoomInfoManager getBaseDataService() {
        return RoomInfoManager.getInstance();
    }

    public abstract void bindLiveInfo(PreLoadInfo liveInfo);

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public View logoView;

    /**
     * Inflates only when the watermark switch is on. A second call while a logo exists adds
     * nothing, so there are no duplicates.
     */
    public void addLogoView() {
        if (SwitchConfig.watermark && logoView == null) {
            logoView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.layout_live_player_logo, this, false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, logoTopMargin, logoRightMargin, 0);
            // RIGHT gravity with a right margin keeps the logo off the right edge.
            lp.gravity = Gravity.RIGHT;
            addView(logoView, lp);
        }
    }

    /**
     * Does nothing until addLogoView has created the logo. It edits the existing params object in
     * place.
     */
    public void updateLogoMargin(boolean isAd) {
        if (logoView == null) {
            return;
        }
        int top = isAd ? logoAltTopMargin : logoTopMargin;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) logoView.getLayoutParams();
        lp.setMargins(0, top, logoRightMargin, 0);
        logoView.setLayoutParams(lp);
    }

    public void setLogoVisible(boolean visible) {
        if (logoView != null) {
            // INVISIBLE rather than GONE, so the logo keeps its space.
            logoView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void removeLogoView() {
        if (logoView != null) {
            removeView(logoView);
            // Cleared so that addLogoView can inflate a fresh logo later.
            logoView = null;
        }
    }

    /**
     * While the live notification is showing, it is re-enabled and no focus is requested, so the
     * result is false. Otherwise true is returned only when focus is granted.
     */
    public boolean requestAudioFocus2() {
        if (LiveNotificationManager.getInstance().isShowing()) {
            LiveNotificationManager.getInstance().setEnabled(true);
            return false;
        }
        //获取AudioManager引用
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        //请求音频焦点
        int res = am.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == res) {
            return true;
        }
        return false;
    }

    public boolean abandonAudioFocus2() {
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Uses the same listener instance that was passed to requestAudioFocus.
        int result = am.abandonAudioFocus(audioFocusListener);
        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result) {
            return true;
        }
        return false;
    }

    public AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                setVolume(0);
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                setVolume(1);
            }
        }
    };

    public abstract void releasePlayer();

    public abstract void startPlayback();

    public abstract void stopPlayback();

    public abstract void playUrl(String url);

    public abstract void setVolume(int lVolume);

    public abstract void setPlayerType(int type);

    public abstract void setOrientationRotation(float r);

    public abstract void setPlayerLayoutManager(LivePlayerCallback moviePlayerCallback);

    /**
     * Only records the flag. Playback is left untouched.
     */
    public void setPause(boolean paused) {
        this.paused = paused;
    }

    /**
     * The view over the player while no frame shows; the player layouts set it.
     */
    public View coverView;
    public boolean anchorLive;

    /**
     * When the anchor is not live, playback stops.
     */
    public void setAnchorLive(boolean live) {
        anchorLive = live;
        if (!live) {
            stopPlayback();
        }
    }

    /**
     * Hooks of the room player layouts that play through player.PlayerController (the pc and phone
     * room layouts). Each does by default the same job as the member it hands to.
     * releaseViewOnStop: a stop also drops the picture's view.
     */
    public boolean releaseViewOnStop;

    /**
     * Sets up the parts every player layout shows over the picture (the watermark logo).
     */
    public void initLayout() {
        addLogoView();
    }

    /**
     * Whether playing may start now: only with the audio focus.
     */
    public boolean canPlay() {
        return requestAudioFocus2();
    }

    /**
     * After the player was released: it gives the audio focus back and leaves the room's manager.
     */
    public void onPlayerReleased() {
        InstanceMediaPlayer.getInstance().unbindLayoutManager();
        abandonAudioFocus2();
    }

    public void onOrientationChanged(boolean landscape) {
        updateLogoMargin(landscape);
    }

    public void stopPlay() {
        releasePlayer();
    }

    public void releaseMediaPlayer() {
        stopPlayback();
    }

    public void resumePlay() {
        startPlayback();
    }

    public void preload(PreLoadInfo info) {
        bindLiveInfo(info);
    }

    public void startPlay(String url, ForePlayerService playerService) {
        playUrl(url);
    }

    /**
     * Stops the player (the picture's surface went away, or the room's manager asked).
     */
    public void prepare() {
        stopPlay();
    }

    /**
     * Plays url; null plays the last address again.
     */
    public void setDataSource(String url) {
        startPlay(url, null);
    }

    public void resume() {
        resumePlay();
    }

    /**
     * Stops the player; releaseView says whether the picture's view goes with it.
     */
    public void stopPlay(boolean releaseView) {
        releaseViewOnStop = releaseView;
        stopPlay();
    }
}
