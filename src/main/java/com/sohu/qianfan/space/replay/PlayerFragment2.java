/*
 * Plays one video inside a fragment, driven by commands that arrive through onEvent, and reports
 * prepare, progress, duration, completion and error events back through postEvent. A play-address
 * event stores a PlayBean and calls startPlayback. startPlayback picks firstPlay or secondPlay by
 * playSource, starts the player and arms a 10 second timeout. Both that timeout and the error
 * listener call fallbackToBackup, which pops a backup URL or moves to the next source, then
 * retries. The flags paused, inBackground, seeking, playPending and autoPlay are shared by
 * lifecycle callbacks, player listeners and incoming commands. Stall and start statistics go to
 * CatonStats at each stage.
 */
package com.sohu.qianfan.space.replay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.sohu.qf.media.player.IMediaPlayer;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.qfplayer.widget.media.TextureRenderView;
import com.sohu.qianfan.qfplayer.widget.media.VideoPlayer;
import com.sohu.qianfan.shortvideo.ShortVideoActivity;
import com.sohu.qianfan.space.bean.PlayBean;
import com.sohu.qianfan.space.view.RateFrameLayout;
import com.sohu.qianfan.utils.VideoConfigManager;

import app.image.ConfigHolder;
import app.log.qf.Logger;
import app.runtime.DeviceInfo;
import app.runtime.Event;
import app.util2.BitmapCache;
import app.util2.CatonStats;

import java.util.HashMap;
import java.util.Map;

import playurl.PlayUrlHelper;

public class PlayerFragment2 extends BaseFragment implements BaseFragmentActivity.ResultCallback {
    private static final String TAG = PlayerFragment2.class.getSimpleName();
    private RelativeLayout rootLayout;
    private RateFrameLayout rateLayout;
    private ImageView coverImage;
    private ProgressBar loadingBar;

    private VideoPlayer player;
    private TextureRenderView renderView;
    private PlayBean playBean;
    /**
     * Set once the player reports positive sample-aspect values; after that updateAspectRatio
     * ignores later size changes.
     */
    private boolean ratioLocked = false;
    /**
     * Set by info 10002; buffering reports (701) only count as stalls after this.
     */
    private boolean audioRenderingStarted = false;

    //播放已结束，恢复时需从头播放
    private boolean playPending = false;
    //是否正在Seek
    private boolean seeking = false;
    //自动播放
    private boolean autoPlay = true;
    //是否处于后台
    private boolean inBackground = false;
    /**
     * User pause from event 514; it blocks the automatic restarts in onResume and networkReceiver
     * and stops progress events.
     */
    private boolean paused;
    /**
     * 1 selects firstPlay and 2 selects secondPlay; fallbackToBackup increments it, and a value
     * above 2 means no source is left.
     */
    private int playSource = 1;
    /**
     * Last position posted by progressTask; reset to 0 on prepare and sent as the value of error
     * events.
     */
    private int lastPosition = 0;
    //记录上一次检测的播放环境时的时间戳
    private long lastCheckTime;

    private Handler handler = new Handler();
    /**
     * Filled from the "sv_url" argument; when it is not empty, initView plays it as soon as the
     * views exist.
     */
    private String videoUrl = "";
    private final int startType = 1;
    /**
     * Posted 10 s after each startPlayback and removed on prepare and destroy, so it only fires
     * when preparing took too long.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            fallbackToBackup();
        }
    };

    /**
     * On any Wi-Fi or connectivity change, waits one second and restarts the player unless the
     * user paused it or the fragment is backgrounded; the isAdded check covers a detach during
     * that delay.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            rateLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        if (!paused && player != null && !inBackground) {
                            player.start();
                        }
                    }
                }
            }, 1000);
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterActivityListener(this);
        getActivity().unregisterReceiver(networkReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }

        inBackground = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts only when returning from the background; the very first resume finds
        // inBackground false and starts nothing.
        if (!paused && inBackground && player != null) {
            player.start();
        }
        inBackground = false;
    }

    /**
     * 检测播放环境是否合适
     */
    private boolean checkPlayable() {
        boolean canPlay = isAdded() && !inBackground;
        canPlay = canPlay && player != null && playBean != null;
        // Also a 500 ms throttle: the timestamp is only renewed once 500 ms have passed, so calls
        // at 0, 300 and 600 ms stamp at 0 and 600 and refuse at 300.
        if (Math.abs(lastCheckTime - System.currentTimeMillis()) >= 500) {
            lastCheckTime = System.currentTimeMillis();
        } else {
            canPlay = false;
        }
        return canPlay;
    }

    /**
     * Poll interval of progressTask in milliseconds.
     */
    private int checkInterval = 300;
    private final Runnable progressTask = new Runnable() {
        // One Event instance is reused and mutated on every tick.
        Event event = new Event(258);

        @Override
        public void run() {
            // A null player ends the loop without reposting. After onDestroy nulls the player, the task
            // stops on its next run.
            if (player == null) {
                return;
            }
            int currentPosition = player.getCurrentPosition();
            if (currentPosition != 0) {
                // Posts only when the position is nonzero, has changed, and the player is playing
                // and not user-paused; a stalled or paused player posts nothing, but the loop
                // keeps running.
                if (lastPosition != currentPosition && player.isPlaying() && !paused) {
                    lastPosition = currentPosition;
                    event.value = lastPosition;
                    postEvent(event);
                }
            }
            renderView.postDelayed(progressTask, checkInterval);
        }
    };

    @Override
    public void onEvent(Event event) {
        // Every event, pause and seek commands included, is ignored while the fragment is not
        // visible.
        if (!isVisible()) {
            return;
        }
        switch (event.type) {
            case 2: // 显示封面
                String cover = (String) event.data;

                Logger.info("ShortVideoFragment", "SHOW_COVER:  cover: " + cover);
                if (!TextUtils.isEmpty(cover)) {
                    try {
                        Uri uri = Uri.parse(cover);
                        // The cover URL must carry h and w query parameters; h/w is truncated to
                        // two decimals, e.g. h=1280, w=720 gives 177.77, then 177, then 1.77. A
                        // missing parameter throws, and the catch then leaves the cover unshown.
                        float ratio = (int) (Integer.valueOf(uri.getQueryParameter("h")) * 1f / Integer.valueOf(uri.getQueryParameter("w")) * 100) / 100f;
                        setVideoHeight(ratio);
                        rateLayout.setWidthRatio(ratio);
                        // A cached bitmap is shown directly; otherwise the image loader fetches
                        // the URL into the view.
                        Bitmap bitmap = BitmapCache.getInstance().get(cover);
                        coverImage.setVisibility(View.VISIBLE);
                        if (bitmap != null) {
                            coverImage.setImageBitmap(bitmap);
                        } else {
                            ConfigHolder.getFreshConfig().displayWithDefaults(cover, coverImage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1: // 播放地址
                playBean = (PlayBean) event.data;
                // With neither URL there is nothing to try, so an error event with the last
                // position is posted instead.
                if (TextUtils.isEmpty(playBean.firstPlay) && TextUtils.isEmpty(playBean.secondPlay)) {
                    postEvent(new Event(262, lastPosition));
                    return;
                }
                // firstPlay is preferred whenever it is present.
                playSource = !TextUtils.isEmpty(playBean.firstPlay) ? 1 : 2;
                if (player != null) {
                    startPlayback();
                } else {
                    // Without a player, startPlayback is run once after 500 ms on the activity's
                    // decor view.
                    getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startPlayback();
                        }
                    }, 500);
                }
                break;
            case 513: // 跳转
                paused = false;
                seeking = true;
                // The seek target is clamped to at least 900, so 0 or 500 become 900 while 5000
                // stays. seeking keeps the buffering this causes from being counted as a stall.
                player.seekTo(event.value < 900 ? 900 : event.value);
                break;
            case 514: // 暂停
                paused = true;
                player.pause();
                break;
            case 515: // 恢复
                paused = false;
                // After completion, resuming rewinds through resumePlayback instead of a plain
                // start.
                if (playPending) {
                    resumePlayback();
                } else {
                    player.start();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Cancels the timeout and resets autoPlay so the next stall is reported as code 6. It also
     * hides the cover after 300 ms, posts the duration as event 263, reports codes 10 and 5, and
     * starts the progress loop.
     */
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            Logger.debug(TAG, "onPrepared");
            handler.removeCallbacks(timeoutTask);
            autoPlay = true;
            postEvent(new Event(259));
            lastPosition = 0;
            coverImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        coverImage.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);
                    }
                }
            }, 300);

            Event event = new Event(263);
            event.value = player.getDuration();
            postEvent(event);
            final Map<String, String> map = new HashMap<String, String>();
            map.put("code", "10");
            CatonStats.reportCatonStats(map);
            final Map<String, String> map1 = new HashMap<String, String>();
            map1.put("code", "5");
            CatonStats.reportCatonStats(map1);

            renderView.post(progressTask);
        }
    };

    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            Logger.debug(TAG, "onCompletion");
            // Marks playback as ended, so the next resume or seek completion restarts it.
            playPending = true;
            autoPlay = true;

            Map<String, String> map = new HashMap<String, String>();
            map.put("code", "7");
            CatonStats.reportCatonStats(map);
            postEvent(new Event(260));
        }
    };

    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            Logger.debug(TAG, "onInfo is is " + what + ",i1 is " + extra + ",isAutdioRenderingStart is " + audioRenderingStarted +
                    ",isSeeking is " + seeking);
            switch (what) {
                case 10002: // 音频开始渲染
                    audioRenderingStarted = true;
                    break;
                case 701: // 开始缓冲
                    // A buffering start outside a seek, after audio began and past position 0, is
                    // a stall. The first one after prepare or completion reports code 6 and clears
                    // autoPlay; later ones report code 4.
                    if (!seeking && audioRenderingStarted) {
                        if (what == 701) {
                            if (player.getCurrentPosition() > 0) {
                                Map<String, String> map = new HashMap<String, String>();
                                if (autoPlay) {
                                    autoPlay = false;
                                    map.put("code", "6");
                                } else {
                                    map.put("code", "4");
                                }
                                CatonStats.reportCatonStats(map);
                            }
                        }
                    }

                    break;
            }

            ShortVideoActivity.getLogger().log("013 # 播放中信息,播放进度:" + lastPosition + " ,状态码：" + what);
            // Returning false leaves the info unhandled by this listener.
            return false;
        }
    };

    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Logger.debug(TAG, "onError is is " + what + ",i1 is " + extra);
            // A true result means a retry is already scheduled; the error event is still posted
            // and polling stops either way.
            if (fallbackToBackup()) {
                ShortVideoActivity.getLogger().log("007 # 超过10s播放失败：失败地址 url = " + player.getDataSource());
            }
            Event event = new Event(262);
            event.value = lastPosition;
            event.extra = what;
            postEvent(event);
            renderView.removeCallbacks(progressTask);

            Map<String, String> map = new HashMap<String, String>();
            map.put("code", "8");
            map.put("error", extra + "");
            CatonStats.reportCatonStats(map);
            return false;
        }
    };

    private IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            String.format("i is %d,i1 is %d,i2 is %d,i3 is %d", width, height, sarNum, sarDen);
            // Arguments are passed as height, width, sarDen, sarNum to match updateAspectRatio's
            // parameter order.
            updateAspectRatio(mp.getVideoHeight(), mp.getVideoWidth(), mp.getVideoSarDen(), mp.getVideoSarNum());
        }
    };

    private IMediaPlayer.OnSeekCompleteListener seekListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp, int position, int error) {
            // Cleared whether the seek succeeded or not.
            seeking = false;
            //如果是从头开始继续播放
            if (error == 0 && position < 300) {
                postEvent(new Event(264));
                Map<String, String> map = new HashMap<String, String>();
                map.put("code", "10");
                CatonStats.reportCatonStats(map);
                Map<String, String> map1 = new HashMap<String, String>();
                map1.put("code", "5");
                CatonStats.reportCatonStats(map1);
            }
            // Covers a seek (event 513) issued after completion; resumePlayback clears playPending
            // before seeking and starts the player itself.
            if (playPending) {
                player.start();
                playPending = false;
            }
        }
    };

    private IMediaPlayer.OnHttpErrorListener httpErrorListener = new IMediaPlayer.OnHttpErrorListener() {
        @Override
        public void onHttpError(IMediaPlayer mp, int what, int extra) {
            // Unlike onError, this neither tries a backup nor stops the progress loop.
            Logger.debug(TAG, "onHttpError what is " + what + ",extra is " + extra);
            Map<String, String> map = new HashMap<String, String>();
            map.put("code", "3");
            CatonStats.reportCatonStats(map);

            Event event = new Event(262);
            event.value = lastPosition;
            event.extra = what;
            postEvent(event);
        }
    };

    /**
     * Runs only while player is null, so listeners are attached once per player. renderView must
     * already exist, which initView ensures by calling initRenderView first.
     */
    private void initPlayer() {
        if (player == null) {
            player = new VideoPlayer(getContext());
            player.setDisplay(renderView);
            //渲染view

            //准备监听
            player.setOnPreparedListener(preparedListener);
            //结束监听
            player.setOnCompletionListener(completionListener);
            //播放中信息
            player.setOnInfoListener(infoListener);
            //错误监听
            player.setOnErrorListener(errorListener);
            player.setOnVideoSizeChangedListener(videoSizeListener);
            player.setOnSeekCompleteListener(seekListener);
            player.setOnHttpErrorListener(httpErrorListener);
        }
    }

    /**
     * Builds the texture view centred and filling a PlayerRelativeLayout, which in turn fills
     * rootLayout; this needs rootLayout from onCreateView.
     */
    private void initRenderView() {
        if (renderView == null) {
            renderView = new TextureRenderView(getContext());
            PlayerRelativeLayout layout = new PlayerRelativeLayout(getContext());
            View renderUIView = renderView.getView();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            renderUIView.setLayoutParams(lp);
            layout.addView(renderUIView, lp);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootLayout.addView(layout, layoutParams);
        }
    }

    private void startPlayback() {
        if (checkPlayable()) {
            initPlayer();
            // A fresh start means no rewind is owed.
            playPending = false;
        } else {
            ShortVideoActivity.getLogger().log("500 # 检测播放环境失败");
            return;
        }

        // This local shadows the videoUrl field.
        String videoUrl = null;
        switch (playSource) {
            case 1:
                videoUrl = playBean.firstPlay;
                break;
            case 2:
                videoUrl = playBean.secondPlay;
                break;
        }

        // An empty URL returns before the timeout is armed, so no fallback follows.
        if (TextUtils.isEmpty(videoUrl)) {
            ShortVideoActivity.getLogger().log("500 # 检测播放地址为空");
            return;
        }

        // In local-agent mode, mp4 URLs are rewritten through PlayUrlHelper using the video id.
        if (VideoConfigManager.getInstance().isLocalAgent()) {
            if (videoUrl.contains(".mp4")) {
                videoUrl = PlayUrlHelper.buildUrl(playBean.vid, videoUrl);
            }
        }

        ShortVideoActivity.getLogger().log("009 # 开始启动播放器 url:" + videoUrl);

        Logger.debug(TAG, "play url is " + videoUrl);
        player.setDataSource(videoUrl);
        player.start();
        // Removing before posting keeps at most one pending timeout across repeated starts.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, 10 * 1000);
        // The format label flips with config: with isMp4 true, source 1 is "mp4" and source 2
        // "m3u8"; with isMp4 false it is the reverse.
        CatonStats.recordPlayStart(playBean.vid, (VideoConfigManager.getInstance().isMp4() ? playSource == 1 : playSource != 1) ? "mp4" : "m3u8", "1");
    }

    /**
     * Rewinds to position 1 with seeking set so the buffering is not counted, then starts; a seek
     * completing below 300 posts the restart event.
     */
    private void resumePlayback() {
        if (player == null) {
            startPlayback();
        } else {
            playPending = false;
            seeking = true;
            player.seekTo(1);

            player.start();
        }
    }

    /**
     * 更新视频的宽高比例
     */
    private void updateAspectRatio(float videoHeight, float videoWidth, float
            videoSarDen, float videoSarNum) {
        // Missing sample-aspect values are treated as 1. For a 1080 wide, 1920 high video with 1:1
        // samples, 1920/1080 gives 1.777, which is truncated to 1.77.
        if (player != null && ratioLocked == false) {
            if (videoSarDen > 0 && videoSarNum > 0) {//如果已经获取到比例信息则不再设置
                //设置当前视频的比例信息
                ratioLocked = true;
            }
            if (!(videoSarDen > 0)) {
                videoSarDen = 1;
            }
            if (!(videoSarNum > 0)) {
                videoSarNum = 1;
            }
            if (!isAdded()) {
                return;
            }
            float v = (int) (videoHeight * videoSarDen / (videoWidth * videoSarNum) * 100f) / 100f;
            setVideoHeight(v);
        }
    }

    /**
     * When the current URL lacks "mp4" or there are no backups, it advances playSource; past 2 it
     * returns false with nothing scheduled. Otherwise it pops a backup into the current slot and
     * keeps the source. Example: source 1 is an mp4 with two backups, so failures pop both
     * backups, then move to source 2, then return false.
     */
    private boolean fallbackToBackup() {
        String url;
        if (playSource == 1) {
            url = playBean.firstPlay;
        } else {
            url = playBean.secondPlay;
        }
        if (url == null || (!url.contains("mp4")) || playBean.backPlays == null || playBean.backPlays.isEmpty()) {
            playSource++;
            if (playSource > 2) {
                return false;
            }
        } else {
            if (playSource == 1) {
                playBean.firstPlay = playBean.backPlays.pop();
            } else {
                playBean.secondPlay = playBean.backPlays.pop();
            }
        }

        // The retry goes through startPlayback, so it still has to pass checkPlayable.
        rateLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.debug("video", "播放失败，降级播放");
                startPlayback();
            }
        }, 500L);

        return true;
    }

    @Override
    public void initView(View contentView) {
        rateLayout = (RateFrameLayout) contentView.findViewById(R.id.replay_root);
        coverImage = (ImageView) contentView.findViewById(R.id.loading_ic);
        loadingBar = (ProgressBar) contentView.findViewById(R.id.loading_bar);
        initRenderView();
        initPlayer();
        // The argument URL takes the same path as a play-address event (type 1).
        if (!TextUtils.isEmpty(videoUrl)) {
            onEvent(new Event(1, new PlayBean("", videoUrl, null, "")));
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    private void setVideoHeight(float ratio) {
        int height;
        if (renderView != null) {
            // Height is ratio times screen width, e.g. 1.77 on a 1080 px screen gives 1911 px.
            height = (int) (ratio * DeviceInfo.getInstance().getScreenWidth());
            ViewGroup.LayoutParams layoutParams = renderView.getLayoutParams();
            layoutParams.height = height;
            renderView.requestLayout();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_replay_player, container, false);
        return rootLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDetach. The two calls must stay paired.
        getActivity().registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unregistered in onDetach.
        registerActivityListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            videoUrl = arguments.getString("sv_url");
        }
    }

    @Override
    public void postEvent(Event event) {
        // Events are dropped while isAdded() is false or the fragment is in the background, including
        // error and progress events.
        if (isAdded() && !inBackground) {
            super.postEvent(event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing and nulling the player ends progressTask on its next tick; the timeout is
        // removed so no retry runs after destroy.
        player.release(true);
        handler.removeCallbacks(timeoutTask);
        player = null;
    }
}
