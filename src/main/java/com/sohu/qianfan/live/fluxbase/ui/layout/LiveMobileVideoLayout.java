/*
 * Hosts the live-room video player: it builds a container and texture view, sizes them from the
 * player's reported video size and the screen orientation, and drives the shared
 * InstanceMediaPlayer singleton to start, stop, reconnect and switch streams. Event-bus
 * subscribers handle room preload, anchor status, network, orientation, scale-animation and
 * audio-capture events, and they all route into a few steps. setPlayerType builds the container
 * and its layout params, startPlay adds the video view and starts the stream, updateMediaSize
 * re-lays out when the video size changes, and stopPlayback tears these down. A buffering counter
 * can move playback to a lower-bitrate URL, and a recording path copies raw player data into a
 * file between start and end events.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.NetStatusUtil;
import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.live.base.BaseLiveShowPlayerLayout;
import com.sohu.qianfan.live.fluxbase.ui.view.LiveShowProgressView;
import com.sohu.qianfan.live.fluxbase.ui.view.MediaTextureView;
import linkvideo.LinkVideoManager;
import com.sohu.qianfan.live.module.screenrecording.view.AudioRecordContract;

import app.chat.span.StatsReporter;

import app.widget.MediaScaleAnimator;
import app.widget.DebugLogHelper;

import app.util2.ViewUtils;
import app.util2.DeviceUtils;
import app.util2.IoUtil;

import app.event.Dispatcher;
import app.event.EventSource;

import app.log.qf.Logger;

import app.liveroom.PlayerCallback;

import app.callback.PlayerEventListener;
import app.callback.InstanceMediaPlayer;

import app.live2.LiveNotificationManager;
import app.live2.LiveReceiverManager;
import app.live2.OrientationManager;
import app.live2.EventKeys;

import app.playinfo.PlayInfoStore;


import app.runtime.DeviceInfo;

import app.live.control.PlayerLayoutManager;
import app.live.control.LivePlayerCallback;

import com.sohu.qianfan.base.view.ConfirmDialog;


import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import okio.BufferedSink;
import okio.Okio;

/**
 * 播放
 */
public class LiveMobileVideoLayout extends BaseLiveShowPlayerLayout implements InstanceMediaPlayer.PlayerViewCallback, PlayerCallback {
    public static String TAG = "LivePlayerLayout";
    /**
     * Timestamps in whole seconds of recent buffering events, used as a sliding window by
     * checkBufferTimes; cleared once the threshold is hit.
     */
    public final ArrayList<Integer> bufferTimes;
    public PlayerLayoutParams layoutParams;
    public FrameLayout videoContainer;
    public LiveShowProgressView progressView;
    /**
     * Set once checkBufferTimes reports too much buffering; after that no more timestamps are
     * collected or dialogs offered, and nothing in this class sets it back to false.
     */
    public boolean bufferSatisfied;

    public File audioFile;
    /**
     * Open sink for the current capture file, or null when no capture is running or the file could
     * not be opened; writeAudioData writes only while it is non-null.
     */
    public BufferedSink audioOutputStream;

    /**
     * False until the first data chunk after a "start_recv_audio_data" event, so the
     * "audio_data_start" message is posted once per capture.
     */
    public boolean audioRecording;

    public ChangeUITypeListener changeUITypeListener;
    public PlayerLayoutManager playerLayoutManager;

    public MediaTextureView videoView;
    /**
     * Last video size that triggered refreshPlayerType, so repeated size reports of the same
     * dimensions do not re-run the layout.
     */
    public int lastVideoWidth = 0;
    public int lastVideoHeight = 0;


    public String playStreamUrl;

    public MediaScaleAnimator animatorHelper;

    /**
     * Player callbacks: each data chunk goes to the audio capture path, each start is counted
     * toward the bitrate-reduction check, and prepared schedules a layout pass and a media resize
     * on the UI thread through post.
     */
    public PlayerEventListener playerListener = new PlayerEventListener() {

        @Override
        public void onData(byte[] data) {
            super.onData(data);
            writeAudioData(data);
        }

        @Override
        public void onStart() {
            super.onStart();
            checkReduceBps();
        }

        @Override
        public void onPrepared() {
            DebugLogHelper.log("Player prepared success!");
            Logger.debug("xx", "playSuccess---" + System.currentTimeMillis());
            StatsReporter.reportFirstPlay(InstanceMediaPlayer.getInstance().getCurrentProtocol());
            post(new Runnable() {
                @Override
                public void run() {
                    videoContainer.requestLayout();
                    updateMediaSize();
                }
            });
        }

        @Override
        public void onStop() {
            super.onStop();
        }
    };

    private float getOrientationAngle() {
        return OrientationManager.getInstance().getRotation();
    }

    /**
     * Falls back to the last positive height when the player reports zero or less (for example
     * before preparation), so callers get 0 only if no size has ever been seen; a positive value
     * also refreshes the cache.
     */
    private int getVideoHeight() {
        int videoHeight = InstanceMediaPlayer.getInstance().getVideoHeight2();
        if (videoHeight <= 0) {
            return cachedVideoHeight;
        }
        cachedVideoHeight = videoHeight;
        return videoHeight;
    }

    /**
     * Last positive video sizes reported by the player; both start at 0, and getPlayerType treats
     * 0 as unknown.
     */
    public int cachedVideoHeight;
    public int cachedVideoWidth;
    /**
     * Same fallback as getVideoHeight: a reported width of zero or less returns the cached width
     * instead.
     */
    private int getVideoWidth() {
        int videoWidth = InstanceMediaPlayer.getInstance().getVideoWidth2();
        if (videoWidth <= 0) {
            return cachedVideoWidth;
        }
        cachedVideoWidth = videoWidth;
        return videoWidth;
    }

    @Override
    public void onReady() {
        removeProgressView();
    }

    @Override
    public void onPlaybackStarted() {
        releasePlayer();
    }

    @Override
    public void onStart() {
        removeProgressView();
    }

    /**
     * Playback stopped: shows the loading text again, which is dropped silently if the view is not
     * attached.
     */
    @Override
    public void onStop() {
        // 加载画面
        showLoadingTip(true, getResources().getString(R.string.live_tip_loading));
    }

    public LiveMobileVideoLayout(Context context) {
        this(context, null);
    }

    public LiveMobileVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveMobileVideoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
        bufferTimes = new ArrayList<>();
    }

    /**
     * Installs this view's listener on the shared player and hands it the texture view when one
     * exists; startPlay calls it after ensureVideoView so the display view is normally set.
     */
    public final void initPlayer() {
        Logger.debug("xxx", "init first player -- ");
        InstanceMediaPlayer.getInstance().setListener(playerListener);
        if (null != videoView) {
            InstanceMediaPlayer.getInstance().setDisplayView(videoView);
        }
    }

    /**
     * 检测在规定时间内缓冲次数是否超过预定值
     *
     * @param maxIntervalTime 检测间隔(秒)
     * @param maxBufferCount  缓冲次数
     */
    public final synchronized boolean checkBufferTimes(int maxIntervalTime, int maxBufferCount) {
        if (bufferSatisfied) {
            return false;
        }
        int current = (int) (System.currentTimeMillis() / 1000);
        int size = bufferTimes.size();
        Logger.debug(TAG, "collection buffer times " + size);
        // remove(0) runs only when the count condition holds, so the oldest timestamp is dropped
        // on every full-window check whether or not it falls inside the interval.
        if (size + 1 >= maxBufferCount && current - bufferTimes.remove(0) <= maxIntervalTime) {
            bufferTimes.clear();
            bufferSatisfied = true;
            return true;
        }
        bufferTimes.add(current);
        return false;
    }

    /**
     * Reads the "interval:count:mode" string from the data service; "0" disables the check, and a
     * missing low-bitrate URL skips it, so no timestamp is recorded in those cases.
     */
    public final void checkReduceBps() {
        if (bufferSatisfied) {
            return;
        }
        String vb = getBaseDataService().getSupportMultiBps2();
        if (TextUtils.equals(vb, "0")) {
            return;
        }
        final String streamUrl = getBaseDataService().getPreLoadInfo() == null ? null : getBaseDataService().getPreLoadInfo().getLowUrl();
        if (streamUrl == null) {
            return;
        }
        // Any exception here, such as fewer than three parts or a non-numeric part, is swallowed
        // and no switch is offered.
        try {
            String[] vbs = vb.split(":");
            int maxIntervalTime = Integer.parseInt(vbs[0]);
            int maxBufferCount = Integer.parseInt(vbs[1]);
            int model = Integer.parseInt(vbs[2]);
            if (checkBufferTimes(maxIntervalTime, maxBufferCount)) {
                showReduceBpsDialog(streamUrl, model);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Records portrait-video state in the data service and picks a layout: a 720x1280 video is
     * taller than wide, so it is treated as phone UI and returns TYPE_LARGE; a 1280x720 video
     * returns TYPE_MEDIUM when isHdWide() is true and TYPE_SMALL otherwise. Unknown sizes (either
     * side 0) clear the portrait flag.
     */
    public final int getPlayerType() {
        getBaseDataService().setPhoneUiType(cachedVideoWidth > 0 && cachedVideoHeight > 0 && (cachedVideoWidth < cachedVideoHeight));
        if (getBaseDataService().isPhoneUi()) {
            if (cachedVideoWidth > 0 && cachedVideoHeight > 0) {
                if (cachedVideoWidth > cachedVideoHeight) {
                    return PlayerLayoutParams.TYPE_SMALL;
                } else {
                    return PlayerLayoutParams.TYPE_LARGE;
                }
            } else {
                return PlayerLayoutParams.TYPE_LARGE;
            }
        } else {
            if (cachedVideoWidth > 0 && cachedVideoHeight > 0 && (cachedVideoWidth < cachedVideoHeight)) {
                return PlayerLayoutParams.TYPE_LARGE;
            } else {
                return getBaseDataService().isHdWide() ? PlayerLayoutParams.TYPE_MEDIUM : PlayerLayoutParams.TYPE_SMALL;
            }
        }

    }

    /**
     * Does nothing unless the room is live; otherwise reapplies the computed type to the layout
     * params and tells the listener whether it is the large type.
     */
    public void refreshPlayerType() {
        if (!getBaseDataService().isLiving()) {
            return;
        }
        int playerType = getPlayerType();
        setPlayerType(playerType);
        notifyChangeUIType(playerType);

    }

    /**
     * Unbinds the manager from the player first, then clears this view as its room callback before
     * dropping the reference.
     */
    public final void releasePlayerLayoutManager() {
        InstanceMediaPlayer.getInstance().unbindLayoutManager();
        if (playerLayoutManager != null) {
            playerLayoutManager.onRoomInfo(null);
            playerLayoutManager = null;
        }
    }

    public final void removeProgressView() {
        if (progressView != null) {
            removeView(progressView);
            progressView = null;
        }
    }

    @Subscribe
    public void onReceiveAnchorStatus(@NonNull AnchorStatusEvent event) {
        if (event != null && event.anchorStatus != null) {
            onAnchorStatusChanged(event.anchorStatus);
        }
    }

    /**
     * Live: builds a fresh layout manager, shows loading, lays out, stores the broadcast's relay
     * URL and rebinds the preload info so the player switches URL. Not live: hides progress and
     * tears playback down.
     */
    public void onAnchorStatusChanged(CustomRoomBroadcastMessage.AnchorStatusChangeBC anchorStatus) {
        setLogoVisible(getBaseDataService().isLiving());
        if (getBaseDataService().isLiving()) {
            createPlayerLayoutManager();
            showProgressView(true);
            setPlayerType(getPlayerType());
            getBaseDataService().setRelayUrl(anchorStatus.rUrl);
            bindLiveInfo(getBaseDataService().getPreLoadInfo());
        } else {
            removeProgressView();
            stopPlayback();
        }
    }


    /**
     * A new manager is created on every call and bound to the player through
     * setPlayerLayoutManager, with this view registered as its room callback.
     */
    public final void createPlayerLayoutManager() {
        playerLayoutManager = new PlayerLayoutManager(getContext(), getBaseDataService().getPreLoadInfo());
        playerLayoutManager.onRoomInfo(this);
        setPlayerLayoutManager(playerLayoutManager);
    }

    /**
     * In portrait (angle 0) the ratio mode depends on getWide2(): value 1 gives mode 0, anything
     * else mode 1; any rotation uses mode 1.
     */
    public final void updateAspectRatio(float angle) {
        if (videoView == null) {
            return;
        }

        if (angle == 0) {
            videoView.setAspectRatio(getBaseDataService().getWide2() == 1 ? 0 : 1);
        } else {
            videoView.setAspectRatio(1);
        }
    }

    /**
     * Playback starts only when audio focus is granted, some network is present and a stream URL
     * has been stored; otherwise it returns without showing anything.
     */
    public final void startPlayIfNetworkAvailable() {
        if (!requestAudioFocus2()) {
            return;
        }
        if (NetStatusUtil.getNetType(getContext()) == NetStatusUtil.NetType.NONE) {
            return;
        }
        if (TextUtils.isEmpty(playStreamUrl)) {
            return;
        }
        InstanceMediaPlayer.getInstance().play2(playStreamUrl);
    }

    /**
     * @param url     降低码流后的播放地址
     * @param printer 1:直接切换播放 其他:显示降码率弹出框
     */
    public final void showReduceBpsDialog(@NonNull final String url, int printer) {
        if (printer == 1) {
            getBaseDataService().setRelayUrl(url);
            bindLiveInfo(getBaseDataService().getPreLoadInfo());
            Logger.debug(TAG, "showReduceBpsDlg auto exchange to lower display--- url=" + url);
            return;
        }
        final ConfirmDialog dialog = new ConfirmDialog(getContext(), R.string.reduce_vbps_tip, R.string.cancel, R.string.exchange_now_text);
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                getBaseDataService().setRelayUrl(url);
                bindLiveInfo(getBaseDataService().getPreLoadInfo());
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
        Logger.debug(TAG, "showReduceBpsDlg --- url=" + url);
    }

    /**
     * Treats the message as a new play URL: the current stream is stopped before the new one
     * starts.
     */
    @Override
    public void onMessage(@NonNull String message) {
        releasePlayer();
        startPlay(message);
    }

    /**
     * An empty URL keeps the previously stored playStreamUrl, so this can restart the last stream.
     * ensureVideoView adds into videoContainer, which setPlayerType creates, so setPlayerType has
     * to have run first.
     */
    public void startPlay(String playUrl) {
        Logger.debug("VideoTime", "playStart---" + System.currentTimeMillis());
        ensureVideoView(false);
        initPlayer();
        if (!TextUtils.isEmpty(playUrl)) {
            this.playStreamUrl = playUrl;
        }
        startPlayIfNetworkAvailable();
        DebugLogHelper.log("startPlay:" + playUrl);
    }

    /**
     * Pushes the current (or cached) video size into the texture view on every call, but re-runs
     * the layout type only when the size differs from the last applied one; the stored size is
     * updated after refreshPlayerType.
     */
    public final void updateMediaSize() {
        if (null == videoView) {
            return;
        }
        final int videoWidth = getVideoWidth();
        final int videoHeight = getVideoHeight();
        Logger.debug("xx:", "prepared updateMediaSize : lastWidth = " + lastVideoWidth + " lastHeight = " + lastVideoHeight);
        Logger.debug("xx:", "prepared updateMediaSize : videoWidth = " + videoWidth + " videoHeight = " + videoHeight);
        if (videoWidth > 0 && videoHeight > 0) {
            videoView.setDisplaySize(videoWidth, videoHeight);
            if (videoHeight == lastVideoHeight && videoWidth == lastVideoWidth) {
                return;
            }
            refreshPlayerType();
            lastVideoHeight = videoHeight;
            lastVideoWidth = videoWidth;
        }
    }

    @Override
    public void bindLiveInfo(PreLoadInfo preLoadInfo) {
        InstanceMediaPlayer.getInstance().changeUrl(preLoadInfo);
    }

    @Override
    public void playUrl(String playUrl) {
    }

    @Override
    public void startPlayback() {
        InstanceMediaPlayer.getInstance().beginReconnect();
    }

    /**
     * Runs only if a capture started or a sink is still open, closing the sink and reporting the
     * end with the player's PCM information.
     */
    public void stopAudioRecording() {
        if (audioRecording || audioOutputStream != null) {
            IoUtil.closeQuietly(audioOutputStream);
            audioOutputStream = null;
            // This is sent only if data was received or an output stream was open since the last
            // start request. The flag itself is not cleared here.
            int[] pcmInfo = InstanceMediaPlayer.getInstance().getPCMInformation();
            Dispatcher.getInstance(EventBus.getDefault()).postMessage(new AudioRecordContract.AudioDataEvent("audio_data_end", pcmInfo));
        }
    }

    /**
     * Creates the texture view once, centred and wrap-content inside the container, and applies
     * the current rotation so its layout params match the orientation at creation.
     */
    public final void ensureVideoView(boolean create) {
        if (videoView == null) {
            videoView = new MediaTextureView(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            videoContainer.addView(videoView, layoutParams);
            setOrientationRotation(getOrientationAngle());
        }
    }

    /**
     * No-op when there is no video view. Otherwise the order is: release the player, remove the
     * view and reset the scale animator, close an active capture if the player is paused, unbind
     * the layout manager, then give up audio focus.
     */
    @Override
    public void stopPlayback() {
        if (null == videoView) {
            return;
        }
        Logger.debug("xx", "releaseMediaPlayer");
        InstanceMediaPlayer.getInstance().release3();
        releaseVideoView();
        if (InstanceMediaPlayer.getInstance().isPaused()) {
            stopAudioRecording();
        }
        releasePlayerLayoutManager();
        abandonAudioFocus2();
        DebugLogHelper.log("releaseMediaPlayer!!");
    }

    @Override
    public void releasePlayer() {
        InstanceMediaPlayer.getInstance().stop();
    }

    /**
     * Clearing animatorHelper here makes onChangeAnimator build a new animator for the next video
     * view.
     */
    public final void releaseVideoView() {
        if (videoView != null) {
            ViewUtils.removeFromParent(videoView);
            videoView = null;
        }
        if (animatorHelper != null) {
            animatorHelper.reset();
            animatorHelper = null;
        }
    }

    @Override
    public void setVolume(int volume) {
        InstanceMediaPlayer.getInstance().setVolume2(volume);
    }

    /**
     * Shows or hides the loading indicator without text.
     */
    public final void showProgressView(boolean show) {
        showLoadingTip(show, null);
    }

    /**
     * super runs first so the view counts as attached; showLoadingTip returns early while it is
     * not.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        showProgressView(true);
        addLogoView();
        Dispatcher.getInstance(EventBus.getDefault()).postIfAbsent(this);
    }

    /**
     * Stops playback on detach and clears every sticky event on the default EventBus, so a later
     * attach does not replay a stale room key or scale state.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeProgressView();
        stopPlayback();
        EventBus.getDefault().removeAllStickyEvents();
        Dispatcher.getInstance(EventBus.getDefault()).postUpdate(this);
    }

    /**
     * While live, a link-video start stops the current layout manager.
     */
    @Subscribe
    public void playerReconnect(LinkVideoManager.LinkBeginEvent event) {
        if (!getBaseDataService().isLiving()) {
            return;
        }
        playerLayoutManager.onStop();
    }

    /**
     * Sticky, so a room key posted before this view subscribed is still delivered. A null key is
     * accepted; a key for another room is ignored. When live, the old playback is torn down before
     * setPlayerType, startPlay and a new layout manager are set up in that order.
     */
    @Subscribe(sticky = true)
    public void onPlay(PlayInfoStore.RoomKey key) {
        Logger.debug("VideoTime", "preload---" + System.currentTimeMillis());
        if (key != null) {
            if (!TextUtils.equals(key.roomId, getBaseDataService().getRoomId2())) {
                return;
            }
        }
        setLogoVisible(getBaseDataService().isLiving());
        if (getBaseDataService().isLiving()) {
            stopPlayback();
            showProgressView(true);
            setPlayerType(getPlayerType());
            startPlay(getBaseDataService().getPlayUrl());
            OrientationManager.getInstance().onActivityResumed((Activity) getContext());
            createPlayerLayoutManager();
        } else {
            removeProgressView();
            stopPlayback();
            OrientationManager.getInstance().setPlayerState(false);
        }
        DebugLogHelper.log("onPlay live=" + getBaseDataService().isLiving());
    }

    /**
     * Passes the current layout manager info to LinkVideoManager before switching the manager to
     * the event's stream; nothing happens without a manager.
     */
    @Subscribe
    public void onPreloadExchange(LinkVideoManager.StreamExchangeEvent event) {
        if (event != null && playerLayoutManager != null) {
            LinkVideoManager.getInstance().updateInfo(playerLayoutManager.getInfo());
            playerLayoutManager.updateStream(event.stream);
        }
    }

    @Override
    public void setPlayerLayoutManager(LivePlayerCallback layoutManager) {
        InstanceMediaPlayer.getInstance().bindLayoutManager(layoutManager, this);
    }

    /**
     * Reports full layout only for TYPE_LARGE; small and medium both report false.
     */
    public final void notifyChangeUIType(int playType) {
        if (changeUITypeListener != null) {
            if (playType == PlayerLayoutParams.TYPE_LARGE) {
                changeUITypeListener.onPlayerLayoutChanged(true);
            } else {
                changeUITypeListener.onPlayerLayoutChanged(false);
            }
        }
    }

    /**
     * Ignored when not live. No network shows the no-network text with the indicator hidden;
     * cellular and Wi-Fi both ask the player to reconnect; any other type does nothing.
     */
    @Subscribe
    public void onNetChange(LiveReceiverManager.NetChangeEvent event) {//网络变化事件
        if (!getBaseDataService().isLiving()) {
            return;
        }
        NetStatusUtil.NetType net = NetStatusUtil.getNetType(getContext());
        switch (net) {
            case NONE:
                showLoadingTip(false, getResources().getString(R.string.live_tip_no_net));
                break;
            case CELLULAR:
                startPlayback();
                break;
            case WIFI:
                startPlayback();
                break;
        }
    }

    /**
     * Posted so the size is read after the current layout pass has run.
     */
    @Override
    public void onSizeChanged2(int w, int h, int oldw, int oldh) {
        post(new Runnable() {
            @Override
            public void run() {
                updateMediaSize();
            }
        });
    }

    /**
     * Reacts only to a taller-than-wide, non-zero size whose height changed, and skips it when the
     * stored long side already equals the screen height. Otherwise it reloads screen sides,
     * reapplies orientation and posts a relayout plus media resize.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.debug("windowSize:", "LiveMobileVideoLayout : w " + w + " h " + h + " oldw " + oldw + " oldh " + oldh);
        if (layoutParams != null && h > w && h != 0 && h != oldh && w != 0) {
            if (layoutParams.maxScreenSide == DeviceInfo.getInstance().getScreenHeight()) {
                return;
            }
            layoutParams.updateScreenSize(DeviceInfo.getInstance().getScreenWidth(), DeviceInfo.getInstance().getScreenHeight());
            layoutParams.setOrientation(getOrientationAngle());
            post(new Runnable() {
                @Override
                public void run() {
                    videoContainer.requestLayout();
                    updateMediaSize();
                }
            });
        }
    }

    public void setChangeUITypeListener(ChangeUITypeListener changeUITypeListener) {
        this.changeUITypeListener = changeUITypeListener;
    }

    /**
     * Needs both videoView and layoutParams; layoutParams comes from setPlayerType together with
     * the container. Small and medium types adjust the aspect ratio, the large type goes to
     * applyLandscapeLayout.
     */
    @Override
    public void setOrientationRotation(float rotation) {
        if (videoView == null) {
            return;
        }
        layoutParams.setOrientation(getOrientationAngle());
        videoContainer.setLayoutParams(layoutParams);
        updateLogoMargin(rotation != 0);
        if (layoutParams.getLayoutType() == PlayerLayoutParams.TYPE_SMALL || layoutParams.getLayoutType() == PlayerLayoutParams.TYPE_MEDIUM) {
            updateAspectRatio(rotation);
        } else {
            applyLandscapeLayout(rotation);
        }
    }

    public final void applyLandscapeLayout(float rotation) {
    }

    /**
     * Creates the container and its params once, inserting it at index 0 so it stays beneath
     * overlays such as the progress view and logo, then applies the type and makes sure the video
     * view exists.
     */
    @Override
    public void setPlayerType(int playerLayoutType) {
        if (videoContainer == null) {
            videoContainer = new FrameLayout(getContext());
            layoutParams = new PlayerLayoutParams(getContext());
            addView(videoContainer, 0, layoutParams);
        }
        layoutParams.setupLayout(playerLayoutType);
        ensureVideoView(true);
    }

    /**
     * Does nothing while detached. The progress view is created lazily and reused; after
     * removeProgressView a new one is built on the next call. Mode 1 is used for phone UI, 0
     * otherwise.
     */
    public final void showLoadingTip(boolean show, CharSequence text) {
        if (!ViewCompat.isAttachedToWindow(this)) {
            return;
        }
        if (progressView == null) {
            progressView = new LiveShowProgressView(getContext());
            progressView.attachToLayout(this, getBaseDataService().isPhoneUi() ? 1 : 0);
        }
        progressView.updateProgress(getBaseDataService().isPhoneUi() ? 1 : 0, show, text);
    }

    /**
     * Posts "audio_data_start" on the first chunk of a capture even if the sink failed to open;
     * write errors are ignored, so a failed write just loses that chunk.
     */
    public void writeAudioData(byte[] data) {
        if (!audioRecording) {
            audioRecording = true;
            Dispatcher.getInstance(EventBus.getDefault()).postMessage(new AudioRecordContract.AudioDataEvent("audio_data_start"));
        }
        if (audioOutputStream != null) {
            try {
                audioOutputStream.write(data);
            } catch (IOException e) {
                //ignore
            }
        }
    }

    /**
     * Re-lays out the container for the new rotation and refreshes the progress view's own layout.
     */
    @Subscribe
    public void onOrientation(OrientationManager.OrientationEvent event) {
        setOrientationRotation(getOrientationAngle());
        if (progressView != null) {
            progressView.refreshLayoutParams();
        }
    }

    /**
     * While the window is gone the latest state is parked and replayed when it becomes visible.
     * The ratio adds 0.01 to the height so a zero height does not divide by zero; e.g. 1280x720
     * gives 1280/720.01, about 1.778.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeAnimator(MediaScaleAnimator.ScaleState state) {
        if (hidden) {
            pendingAnimator = state;
            return;
        }
        if (videoContainer == null || videoView == null) {
            return;
        }
        if (animatorHelper == null) {
            animatorHelper = new MediaScaleAnimator(videoView);
        }
        int width = videoContainer.getMeasuredWidth();
        int height = videoContainer.getMeasuredHeight();
        float ratio = (getVideoWidth() + 0.0f) / (getVideoHeight() + 0.01f);
        animatorHelper.setSize(width, height, ratio);
        animatorHelper.setExpanded(state);
    }

    /**
     * Set only by window visibility GONE and cleared by VISIBLE; INVISIBLE leaves it unchanged.
     */
    public boolean hidden = false;
    public MediaScaleAnimator.ScaleState pendingAnimator;

    /**
     * On VISIBLE, hidden is cleared before replaying the pending state so onChangeAnimator applies
     * it instead of storing it again.
     */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            hidden = false;
            if (pendingAnimator != null) {
                onChangeAnimator(pendingAnimator);
                pendingAnimator = null;
            }
        } else if (View.GONE == visibility) {
            hidden = true;
        }
    }

    /**
     * Layout params for the video container that derive width, height and top margin from the
     * screen's short and long sides, the layout type and the orientation.
     */
    public static class PlayerLayoutParams extends FrameLayout.LayoutParams {
        public static final int TYPE_SMALL = 0;
        public static final int TYPE_MEDIUM = 1;
        public static final int TYPE_LARGE = 2;
        /**
         * Fixed top offset for small and medium layouts: a dimension resource plus the status bar
         * height.
         */
        public final int topMargin;
        public int minScreenSide;
        public int maxScreenSide;
        public int layoutType;
        public int currentTopMargin;
        /**
         * Height computed by setupHeight for the current type in portrait.
         */
        public int playerHeight;

        /**
         * Short and long sides are taken from the screen size, so they are the same whichever way
         * the device is held.
         */
        public PlayerLayoutParams(Context context) {
            super(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            topMargin = context.getResources().getDimensionPixelOffset(R.dimen.px_190) + DeviceUtils.getStatusBarHeight();
            int height = DeviceInfo.getInstance().getScreenHeight();
            int width = DeviceInfo.getInstance().getScreenWidth();
            minScreenSide = Math.min(width, height);
            maxScreenSide = Math.max(width, height);
        }

        /**
         * Non-zero rotation fills the width, uses the short screen side as height and removes all
         * margins.
         */
        public void setOrientation(float rotation) {
            if (rotation == 0) {
                // Portrait reuses the margin from the last setupLayout call and recomputes the
                // height for the stored type.
                setupHeight(layoutType);
                setMargins(0, currentTopMargin, 0, 0);
                width = minScreenSide;
                height = playerHeight;
            } else {
                setMargins(0, 0, 0, 0);
                width = LayoutParams.MATCH_PARENT;
                height = minScreenSide;
            }
        }

        public int getLayoutType() {
            return layoutType;
        }

        /**
         * Stores the new sides and re-applies the stored layout type so sizes follow them.
         */
        public void updateScreenSize(int minScreenSize, int maxScreenSize) {
            this.minScreenSide = minScreenSize;
            this.maxScreenSide = maxScreenSize;
            setupLayout(layoutType);
        }

        /**
         * For a 1080-wide short side: small gives 1080*3/4 = 810, medium 1080*9/16 = 607 (integer
         * division drops .5), large uses the long side, e.g. 1920.
         */
        public final void setupHeight(int playerLayoutType) {
            Logger.debug("ssd", "setupHeight type " + playerLayoutType + " heightPlayer " + playerHeight);
            switch (playerLayoutType) {
                // 小屏4:3
                case TYPE_SMALL:
                    playerHeight = minScreenSide * 3 / 4;
                    break;
                // 大屏16:9
                case TYPE_MEDIUM:
                    playerHeight = minScreenSide * 9 / 16;
                    break;
                // 宽屏
                case TYPE_LARGE:
                    playerHeight = maxScreenSide;
                    break;
                default:
                    // Reached only in portrait. In landscape setupLayout stores an unknown type
                    // without this check.
                    throw new RuntimeException("unexpected player layout type!!!");

            }
        }

        /**
         * Every type value runs the same block because the large case falls through to default.
         * The top margin is kept only for small and medium; landscape overrides size and margins,
         * and portrait sizes from setupHeight.
         */
        public void setupLayout(int playerLayoutType) {
            currentTopMargin = (playerLayoutType == TYPE_SMALL || playerLayoutType == TYPE_MEDIUM) ? topMargin : 0;
            switch (playerLayoutType) {
                //宽屏
                case TYPE_LARGE:
                default:
                    layoutType = playerLayoutType;
                    if (OrientationManager.getInstance().isLandscape()) {
                        width = LayoutParams.MATCH_PARENT;
                        height = minScreenSide;
                        setMargins(0, 0, 0, 0);
                    } else {
                        setupHeight(playerLayoutType);
                        width = minScreenSide;
                        height = playerHeight;
                        setMargins(0, currentTopMargin, 0, 0);
                        break;
                    }
            }
            Logger.debug("ssd", "setupHeight type after" + playerLayoutType + " heightPlayer " + playerHeight);
        }
    }

    /**
     * "start_recv_audio_data" pauses the player, resets the capture flag and opens a fresh sink on
     * the path in event.data, closing any earlier one; "end_recv_audio_data" unpauses and finishes
     * the capture. Other types are ignored.
     */
    @Subscribe
    public void onAudioData(AudioRecordContract.AudioDataEvent event) {
        if (event == null) {
            return;
        }
        switch (event.type) {
            case "start_recv_audio_data":
                audioRecording = false;
                InstanceMediaPlayer.getInstance().setPaused(true);
                String audioFilePath = (String) event.data;
                IoUtil.closeQuietly(audioOutputStream);
                audioOutputStream = null;
                audioFile = new File(audioFilePath);
                try {
                    // Failures creating or opening the file are only logged. audioOutputStream
                    // then stays null and writeAudioData skips writing.
                    audioFile.createNewFile();
                } catch (IOException e) {
                    Logger.error(e);
                }

                try {
                    audioOutputStream = Okio.buffer(Okio.sink(audioFile));
                } catch (FileNotFoundException e) {
                    Logger.error(e);
                }
                break;
            case "end_recv_audio_data":
                InstanceMediaPlayer.getInstance().setPaused(false);
                stopAudioRecording();
                break;
        }
    }

    /**
     * Carries an anchor status broadcast to onReceiveAnchorStatus, which ignores it when the
     * status is null.
     */
    public static class AnchorStatusEvent implements EventSource.Event {

        public CustomRoomBroadcastMessage.AnchorStatusChangeBC anchorStatus;

        public AnchorStatusEvent(CustomRoomBroadcastMessage.AnchorStatusChangeBC anchorStatus) {
            this.anchorStatus = anchorStatus;
        }
    }

    /**
     * Reconnects only when the notification manager is enabled, then disables it; the volume is
     * set to 1 on every event.
     */
    @Subscribe
    public void onReconnect(EventKeys.StarEvent event) {
        if (LiveNotificationManager.getInstance().isEnabled()) {
            startPlayback();
            LiveNotificationManager.getInstance().setEnabled(false);
        }
        setVolume(1);
    }


    /**
     * Told true when the player switches to the large layout and false for small or medium.
     */
    public interface ChangeUITypeListener {
        void onPlayerLayoutChanged(boolean isFull);
    }

    public String getPlayStreamUrl() {
        return playStreamUrl;
    }
}
