/*
 * Plays a replay video with a native player drawn onto a TextureView, and stays in step with the
 * rest of the screen through Event objects received in onEvent and sent by postEvent. Event 1
 * delivers a PlayBean with up to two source URLs, and startPlayback loads the one picked by
 * sourceIndex. When the player reports an error, the listener moves to the next usable source, and
 * once none are left it posts event 262. The flags paused, pausedByLifecycle and completed decide
 * whether preparation, resume, network changes and incoming events play, seek or reload. Player
 * callbacks become outgoing events and quality reports.
 */
package com.sohu.qianfan.space.replay;

import app.image.ConfigHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sohu.player.DecSohuBinaryFile;
import com.sohu.player.SohuMediaPlayer;
import com.sohu.player.SohuMediaPlayerItem;
import com.sohu.qianfan.R;
import app.runtime.DeviceInfo;
import app.runtime.Event;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.util.NetStatusUtil;
import com.sohu.qianfan.space.bean.PlayBean;
import com.sohu.qianfan.space.view.RateFrameLayout;
import com.sohu.qianfan.utils.VideoConfigManager;
import app.util2.CatonStats;
import app.util2.BitmapCache;
import com.sohu.qianfan.bean.SohuMediaPlayerHandler;
import java.util.HashMap;
import java.util.Map;

import app.log.qf.Logger;

/**
 * 播放器
 */
public class PlayerFragment extends BaseFragment implements BaseFragmentActivity.ResultCallback {

    /**
     * Log tag passed to Logger.
     */
    private final String tag = "PlayerFragment";

    /**
     * Set only by event 1. startPlayback, canPlay and the error fallback read its firstPlay and
     * secondPlay paths, so none of them can play before that event arrives.
     */
    PlayBean playBean;

    /**
     * 播放视图容器
     */
    private RateFrameLayout rootLayout;
    /**
     * 视频显示面
     */
    private TextureView surfaceView;

    /**
     * 视频控制工具
     */
    private SohuMediaPlayer mediaPlayer;

    /**
     * 记录上次动作时间,用于防抖动
     */
    private long lastActionTime;

    /**
     * 缓冲加载图标
     */
    private ImageView loadingIcon;
    /**
     * 缓冲加载旋转图标
     */
    private ProgressBar loadingBar;

    /**
     * Pause requested through events: 514 sets it, and 513 and 515 clear it. While it is true,
     * onPrepared, onResume and the network receiver do not start playback.
     */
    private boolean paused;

    /**
     * Lets adjustAspectRatio run only once per fragment. Later preparations, including a fallback
     * to the second source, keep the first computed ratio.
     */
    private boolean sizeAdjusted = false;

    //播放源，用于出错时降级切换
    private int sourceIndex = 0;

    /**
     * Set by onComplete after the player is stopped, and cleared by startPlayback. While it is
     * true, events 513 and 515 reload the source from the start instead of seeking or resuming the
     * stopped player.
     */
    private boolean completed = false;

    /**
     * Separates pauses caused by onPause from pauses requested by events, so onResume restarts
     * only playback that onPause interrupted.
     */
    private boolean pausedByLifecycle = false;

    /**
     * Last position from onUpdatePlayPosition, reset to 0 in onPrepared. It is the value sent with
     * event 262 when nothing can be played.
     */
    private int playPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_replay_player, container, false);
    }

    @Override
    public void initView(View root) {
        rootLayout = root.findViewById(R.id.replay_root);
        loadingIcon = root.findViewById(R.id.loading_ic);
        loadingBar = root.findViewById(R.id.loading_bar);
        // The surface must exist before createPlayer binds it with setTextureDisplay.
        ensureSurface();
    }

    private void ensureSurface() {
        if (surfaceView == null) {
            surfaceView = new TextureView(getContext());
            surfaceView.setId(R.id.video_surface_show);
            rootLayout.addView(surfaceView);
        }
    }

    @Override
    public void initData() {
        super.initData();
        DecSohuBinaryFile.dec2SBF(QianFanContext.getContext(), null);
        createPlayer();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with unregisterActivityListener in onDetach.
        registerActivityListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        // Set after pausing. Until onResume it blocks canPlay, onEvent, postEvent and the
        // network receiver.
        pausedByLifecycle = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!paused && pausedByLifecycle && mediaPlayer != null) {
            // Resumes only when onPause caused the stop and no event 514 pause is in effect. For
            // example, if the user paused and the app then went to the background, returning
            // leaves playback paused.
            mediaPlayer.play();
        }
        pausedByLifecycle = false;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.net.wifi.STATE_CHANGE");
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on the activity and removed in onDetach. Each wifi or connectivity broadcast
        // reaches networkReceiver.
        getActivity().registerReceiver(networkReceiver, mFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterActivityListener(this);
        getActivity().unregisterReceiver(networkReceiver);
    }

    @Override
    public void onEvent(Event event) {
        // Events that arrive between onPause and onResume are dropped, not queued, so a PlayBean
        // sent in that window is lost.
        if (pausedByLifecycle) return;
        switch (event.type) {
            case 1:
                playBean = (PlayBean) event.obj;
                if (TextUtils.isEmpty(playBean.firstPlay) && TextUtils.isEmpty(playBean.secondPlay)) {
                    // Neither source is set: event 262 is posted at once with the current
                    // playPosition, and sourceIndex is left unchanged.
                    postEvent(new Event(262, playPosition));
                    return;
                }
                // firstPlay is preferred. The value 1 or 2 selects the path in startPlayback and
                // is where the error fallback continues counting from.
                sourceIndex = !TextUtils.isEmpty(playBean.firstPlay) ? 1 : 2;
                if (mediaPlayer != null) {
                    startPlayback();
                } else {
                    //播放器尚未创建，延时播放
                    getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startPlayback();
                        }
                    }, 500);
                }
                break;
            case 513:
                paused = false;
                if (!completed) {
                    // The seek target comes from arg1. After completion the player has been
                    // stopped, so startPlayback reloads from 0 and arg1 is ignored.
                    mediaPlayer.seekTo(event.arg1);
                } else {
                    startPlayback();
                }
                break;
            case 515:
                paused = false;
                if (!completed) {
                    mediaPlayer.play();
                } else {
                    startPlayback();
                }
                break;
            case 514:
                paused = true;
                mediaPlayer.pause();
                break;
            case 2:
                String cover = (String) event.obj;
                Logger.e(tag, "SHOW_COVER:  cover: " + cover);
                if (!TextUtils.isEmpty(cover)) {
                    try {
                        Uri uri = Uri.parse(cover);
                        // The ratio is height over width, taken from the cover URL's h and w query
                        // parameters and truncated to two decimals. For example, h=720 and w=1280
                        // give 0.5625, then 56, then 0.56. A missing or non-numeric parameter
                        // throws and is caught, and then neither the ratio nor the cover image is
                        // set.
                        float rate = Integer.valueOf(uri.getQueryParameter("h")) * 1f / Integer.valueOf(uri.getQueryParameter("w"));
                        rate = (int) (rate * 100) / 100f;
                        rootLayout.setWidthRatio(rate);
                        // A cached bitmap is used when one exists. Otherwise the image loader
                        // fills loadingIcon, which stays visible until onPrepared hides it.
                        Bitmap bitmap = BitmapCache.getInstance().get(cover);
                        loadingIcon.setVisibility(View.VISIBLE);
                        if (bitmap != null) {
                            loadingIcon.setImageBitmap(bitmap);
                        } else {
                            ConfigHolder.getFreshConfig().displayWithDefaults(cover, loadingIcon);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.e(tag, "player release--");
        mediaPlayer.stop();
        mediaPlayer.release();
        // With the field null, the network receiver and the task posted by adjustAspectRatio skip
        // the player.
        mediaPlayer = null;
    }

    /**
     * 开始播放
     */
    private void startPlayback() {
        Logger.e(tag, "play--");
        // canPlay also claims the 500 ms debounce window, so of two starts within 500 ms only the
        // first runs.
        if (!canPlay()) return;
        completed = false;
        SohuMediaPlayerItem mediaPlayerItem = new SohuMediaPlayerItem();
        // When sourceIndex is 0 or 3, the path stays empty and nothing is loaded.
        switch (sourceIndex) {
            case 1:
                mediaPlayerItem.path = playBean.firstPlay;
                break;
            case 2:
                mediaPlayerItem.path = playBean.secondPlay;
                break;
        }
        if (!TextUtils.isEmpty(mediaPlayerItem.path)) {
            //设置视频片源
            mediaPlayerItem.vid = playBean.vid;
            mediaPlayerItem.decodeType = 1;
            mediaPlayer.setDataSource(mediaPlayerItem);

            //做好SurfaceView或者TextureView初始化绑定工作后，就可以准备播放了
            int msec = 0;
            // Preparation starts at 0 ms. Playback itself begins in onPrepared, not here.
            mediaPlayer.prepareAsync(msec);

            // The label depends on the configured order. When isMp4 is true, source 1 is
            // labelled mp4 and source 2 m3u8; otherwise the labels are reversed.
            CatonStats.recordPlayStart(playBean.vid, VideoConfigManager.getInstance().isMp4() ?
                    (sourceIndex == 1 ? "mp4" : "m3u8") : (sourceIndex == 1 ? "m3u8" : "mp4"), "0");
        }
    }

    private boolean canPlay() {
        boolean canPlay = isAdded() && !pausedByLifecycle;
        if (mediaPlayer == null || playBean == null) canPlay = false;
        // A call within 500 ms of the last accepted one is rejected. lastActionTime moves whenever
        // this check passes, even if another condition then makes the result false.
        if (Math.abs(lastActionTime - System.currentTimeMillis()) < 500) {
            canPlay = false;
        } else {
            lastActionTime = System.currentTimeMillis();
        }
        // With no network the result is false, whatever the other checks gave.
        return NetStatusUtil.getNetType(getActivity()) != NetStatusUtil.NetType.NONE && canPlay;
    }

    private void createPlayer() {
        mediaPlayer = new SohuMediaPlayer();
        // The surface is bound and the listener attached before init, which receives the screen
        // size from DeviceInfo.
        mediaPlayer.setTextureDisplay(surfaceView);
        mediaPlayer.setPlayListener(playerListener);
        mediaPlayer.init(DeviceInfo.getInstance().getScreenWidth(), DeviceInfo.getInstance().getScreenHeight());
    }

    private SohuMediaPlayerHandler playerListener = new SohuMediaPlayerHandler() {

        // One Event instance is reused for every position update, and its arg1 is overwritten each
        // time.
        private Event progressEvent = new Event(258);

        @Override
        public void onPrepared() {
            Logger.e(tag, "onPrepared");
            adjustAspectRatio();
            if (!paused && !pausedByLifecycle) {
                // Preparation finishes even while paused. Play starts only if neither pause flag
                // is set, and otherwise the player stays prepared.
                mediaPlayer.play();
            }
            postEvent(new Event(259));
            // Resets the position, so a later failure report after this preparation counts from 0.
            playPosition = 0;

            // The loading cover and spinner are hidden 1 s later. This is skipped if the fragment
            // has been detached by then.
            loadingIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) return;
                    loadingIcon.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                }
            }, 1000);
            Map<String, String> map = new HashMap<>();
            map.put("code", "10");
            CatonStats.reportCatonStats(map);
        }

        @Override
        public void onUpdatePlayPosition(int position) {
            playPosition = position;
            // The reported position is 500 less than the player's, so 10500 becomes 10000.
            progressEvent.arg1 = position - 500;
            postEvent(progressEvent);
        }

        @Override
        public void onUpdateDuration(int duration) {
            Event event = new Event(263);
            event.arg1 = duration;
            postEvent(event);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            mediaPlayer.stop();
            // Stopping first and then setting completed makes the next 513 or 515 event go through
            // startPlayback.
            completed = true;
            postEvent(new Event(260));
            Map<String, String> map = new HashMap<>();
            map.put("code", "7");
            CatonStats.reportCatonStats(map);
        }

        @Override
        public void onCatonAnalysis(String info) {
            super.onCatonAnalysis(info);
            try {
                Log.i("net168", info);
                // Parses key=value pairs split on "|". For example, "qosType=5|error=x|k=y" yields
                // code=5 and error=x, and other keys are dropped. A pair without "=" throws on
                // arr2[1], which is caught, so nothing is reported.
                String[] arr1 = info.split("\\|");
                Map<String, String> map = new HashMap<>();
                for (int i = 0, len = arr1.length; i < len; i++) {
                    String[] arr2 = arr1[i].split("=");
                    map.put(arr2[0], arr2[1]);
                }
                Map<String, String> postMap = new HashMap<>();
                if (map.containsKey("qosType")) {
                    postMap.put("code", map.get("qosType"));
                }
                if (map.containsKey("error")) {
                    postMap.put("error", map.get("error"));
                }
                CatonStats.reportCatonStats(postMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onErrorReport(int errorType, int errorCode) {
            super.onErrorReport(errorType, errorCode);

            Map<String, String> map = new HashMap<>();
            map.put("code", "8");
            map.put("error", errorType + " " + errorCode);
            CatonStats.reportCatonStats(map);

            // Advances sourceIndex to the next usable source. From 1 it moves to 2 and retries if
            // secondPlay is set, and posts 262 if not. From 2 it moves to 3, leaves the loop and
            // posts 262. From 0 with an empty firstPlay it continues on to 2.
            while (sourceIndex < 3) {
                sourceIndex += 1;
                if (sourceIndex > 2) {
                    break;
                }
                if (sourceIndex == 1 && TextUtils.isEmpty(playBean.firstPlay)) {
                    continue;
                }
                if (sourceIndex == 2 && TextUtils.isEmpty(playBean.secondPlay)) {
                    break;
                }
                mediaPlayer.stop();
                // The restart runs 500 ms later, so any debounce window set in canPlay has already
                // expired.
                rootLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log("video", "播放失败，降级播放");
                        startPlayback();
                    }
                }, 500);
                return;
            }
            // Every source has been tried: the last known position is reported with event 262.
            Event event = new Event(262);
            event.arg1 = playPosition;
            postEvent(event);
        }
    };

    /**
     * 调整尺寸
     */
    private void adjustAspectRatio() {
        if (mediaPlayer == null || sizeAdjusted) return;
        sizeAdjusted = true;
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                if (mediaPlayer == null) return;
                // Height over width scaled by the sample dimensions and truncated to two decimals.
                // For example, 1920x1080 with equal sample sides gives 0.5625, then 56, then 0.56.
                float rate = (int) ((float) mediaPlayer.getVideoHeight() * mediaPlayer.getSampleHeight() /
                        ((float) mediaPlayer.getSampleWidth() * mediaPlayer.getVideoWidth()) * 100) / 100f;
                rootLayout.setWidthRatio(rate);
            }
        });
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast schedules a resume attempt 1 s later, whatever the network type. It
            // plays only when attached, the player exists and neither pause flag is set.
            rootLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) return;
                    if (!paused && mediaPlayer != null && !pausedByLifecycle) {
                        mediaPlayer.play();
                    }
                }
            }, 1000);
        }
    };

    @Override
    public void postEvent(Event event) {
        // Drops events while detached or between onPause and onResume. This includes every event
        // the player callbacks post.
        if (isAdded() && !pausedByLifecycle) {
            super.postEvent(event);
        }
    }
}
