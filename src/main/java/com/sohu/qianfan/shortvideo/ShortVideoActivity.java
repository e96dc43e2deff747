/*
 * Plays a list of short videos in a ViewPager, one page per video. The list arrives either through
 * the shared VideoDispatcher (start) or as an intent extra (startWithList). The pager adapter
 * makes a placeholder fragment for each page, and once a placeholder reports ready, this activity
 * puts a new player fragment for the current video inside it. Settled page changes reset the
 * neighbouring placeholders, post a page event and are forwarded to the dispatcher under this
 * screen's dispatch tag. Data added through the dispatcher grows the same list the adapter reads,
 * and a shared static logger records entry, page switches and exit.
 */
package com.sohu.qianfan.shortvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.service.FloatingVideoService;
import com.sohu.qianfan.shortvideo.bean.ShortVideoPlayBean;

import app.util.UserPrefs;
import app.util2.BitmapCache;
import app.util2.DeviceUtils;
import app.util2.SimplePageChangeListener;
import app.util2.StoragePaths;
import app.log.qf.Logger;
import app.log.qf.QfLogConfig;
import app.log.qf.QfLogger;
import app.runtime.DeviceInfo;
import app.runtime.Event;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 小视频播放页
 */
public class ShortVideoActivity extends BaseFragmentActivity implements
        ShortVideoBlankFragment.ReadyListener, VideoDispatcher.DataListener, BaseFragmentActivity.ResultCallback {

    private final String TAG = "ShortVideoActivity";
    public static final String EXTRA_VIDEO_LIST = "video_list";
    public static final String EXTRA_VIDEO_INDEX = "video_index";
    public static final String EXTRA_CLS_TAG = "INTENT_CLS_TAG";
    public static final String EXTRA_FROM = "intent_from";

    public static void startDefault(Activity activity, ArrayList<ShortVideoPlayBean> list, int videoIndex, int clsTag) {
        start(activity, list, videoIndex, clsTag, null, "0");
    }

    public static void startWithCover(Activity activity, ArrayList<ShortVideoPlayBean> list, int videoIndex, int clsTag, @Nullable Bitmap cover) {
        start(activity, list, videoIndex, clsTag, cover, "0");
    }

    public static void startWithFrom(Activity activity, ArrayList<ShortVideoPlayBean> list, int videoIndex, int clsTag, @Nullable String from) {
        start(activity, list, videoIndex, clsTag, null, from);
    }

    /**
     * The list travels through the VideoDispatcher singleton rather than the intent, and
     * initViewPager reads it back from there. A cover bitmap is cached under the selected video's
     * frame key, so that page's placeholder finds it in BitmapCache. When cover is non-null,
     * videoIndex must be a valid index into list, or list.get throws.
     */
    public static void start(Activity activity, ArrayList<ShortVideoPlayBean> list, int videoIndex, int clsTag, @Nullable Bitmap cover, @Nullable String from) {
        Intent intent = new Intent(activity, ShortVideoActivity.class);
        intent.putExtra(EXTRA_VIDEO_INDEX, videoIndex);
        intent.putExtra(EXTRA_CLS_TAG, clsTag);
        intent.putExtra(EXTRA_FROM, from);
        VideoDispatcher.getInstance().setVideos(list);
        if (null != cover) {
            ShortVideoPlayBean playBean = list.get(videoIndex);
            BitmapCache.getInstance().put(playBean.frame, cover);
        }
        activity.startActivity(intent);
    }

    /**
     * The list is sent as a parcelable extra instead. No class tag is set, so dispatchTag falls
     * back to 0, and initViewPager uses this list only when the dispatcher's list is empty.
     */
    public static void startWithList(Activity activity, ArrayList<ShortVideoPlayBean> list, int videoIndex, @Nullable String from) {
        Intent intent = new Intent(activity, ShortVideoActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_VIDEO_LIST, list);
        intent.putExtra(EXTRA_VIDEO_INDEX, videoIndex);
        intent.putExtra(EXTRA_FROM, from);
        activity.startActivity(intent);
    }

    private ViewPager viewPager;
    private List<ShortVideoPlayBean> videoList;
    private ShortVideoPagerAdapter adapter;
    /**
     * Last page handled by selectPosition. It stays -1 until the first settled swipe, which is why
     * that swipe posts no event.
     */
    private int currentPosition = -1;
    /**
     * Key under which this activity registers with VideoDispatcher. Activities that use the same
     * tag compete for the same listener slots.
     */
    private int dispatchTag = 0;

    private static QfLogger sLogger;

    /**
     * Lazily builds one logger for the whole process under the class lock. On creation it writes a
     * header line holding the formatted time, the raw milliseconds, the version string, the user
     * id, the device model and the network type.
     */
    public static synchronized QfLogger getLogger() {
        if (null == sLogger) {
            String uid = UserPrefs.getUserId();
            QfLogConfig config = new QfLogConfig.Builder()
                    .setLogType(110)
                    .setSver("6.1.07")
                    .setUid(uid)
                    .setAnchorUid(uid)
                    .withEncryptKey(null)
                    .setNetwork(DeviceInfo.getInstance().getNetworkType())
                    .setPathLogFile(StoragePaths.getPlayLogPath())
                    .setFormatStr("#time # %s \n")
                    .setTimeDiff(true).build();
            sLogger = new QfLogger(config);

            // 输入手机信息，版本号等
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
            long now = System.currentTimeMillis();
            Date date = new Date(now);
            sLogger.write("%s # %s # %s # %s # %s # %s \n",
                    simpleDateFormat.format(date),
                    "" + now,
                    "6.1.07",
                    uid,
                    android.os.Build.MODEL,
                    DeviceInfo.getInstance().getNetworkType());
        }
        return sLogger;
    }

    /**
     * Flushes pending output and drops the instance, so the next getLogger call builds a fresh
     * logger and writes a new header.
     */
    public static synchronized void releaseLogger() {
        getLogger().flush();
        sLogger = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_short_video);
        initViewPager();

        GuideDialog.show(context);
        addResultCallback(this);

        getLogger().log("000 # \u8fdb\u5165\u5c0f\u89c6\u9891\u64ad\u653e\u9875\u9762");
    }

    public final void initViewPager() {
        int videoIndex = getIntent().getIntExtra(EXTRA_VIDEO_INDEX, 0);
        dispatchTag = getIntent().getIntExtra(EXTRA_CLS_TAG, 0);

        // The dispatcher's list is copied because reset and setVideos clear it in place, and that
        // would otherwise change the list the adapter holds.
        videoList = new ArrayList<>(VideoDispatcher.getInstance().getVideos());
        if (0 == videoList.size()) {
            // Fallback for startWithList. A missing extra leaves an empty list, so the adapter
            // reports zero pages.
            videoList = getIntent().getParcelableArrayListExtra(EXTRA_VIDEO_LIST);
            if (null == videoList) {
                videoList = new ArrayList<>();
            }
        }
        // Only the first listener bound for a tag is kept. A second activity using the same tag
        // while this one is registered gets no data callbacks.
        VideoDispatcher.getInstance().bindDataListener(dispatchTag, this);
        viewPager = findViewById(R.id.vp_short_video);
        // The adapter keeps a reference to videoList, not a copy. That is what lets onDataAdded
        // grow the pager simply by appending to this field.
        adapter = new ShortVideoPagerAdapter(getSupportFragmentManager(), videoList, viewPager, this);
        viewPager.setAdapter(adapter);
        // The starting page does not go through selectPosition. The adapter attaches the ready
        // listener itself when it creates the fragment for the current item.
        viewPager.setCurrentItem(videoIndex, false);
        viewPager.addOnPageChangeListener(new SimplePageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Example: opened at index 3 and swiped to 4, currentPosition is still -1, so
                    // only selectPosition(4) runs. Swiping back to 3 then posts 102048, because 4
                    // < 3 is false.
                    int current = viewPager.getCurrentItem();
                    // No event is posted while currentPosition is -1. A move to a higher
                    // index posts one action; any other move posts the other.
                    if (currentPosition >= 0) {
                        Event event = new Event(1285);
                        event.action = currentPosition < current ? 102049 : 102048;
                        postEvent(event);
                    }
                    // Logged on every settle, even when the page did not change.
                    getLogger().log("022 # \u7528\u6237\u5207\u6362\u89c6\u9891");
                    if (currentPosition != current) {
                        selectPosition(current, true);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }

    /**
     * Resets the player in the pages on either side, then registers this activity on the target
     * placeholder, whose onReady loads a fresh player. getItem returns the cached instance while
     * its soft reference is alive. Only when notifyChange is set is the new index passed to the
     * dispatcher's position listener for this tag.
     */
    private void selectPosition(int current, boolean notifyChange) {
        if (null != adapter) {
            adapter.preloadAround(current);
            Fragment fragment = adapter.getItem(current);
            if (fragment instanceof ShortVideoBlankFragment) {
                ((ShortVideoBlankFragment) fragment).addReadyListener(this);
            }
        }
        currentPosition = current;
        if (notifyChange) {
            VideoDispatcher.getInstance().onPositionChanged(dispatchTag, current);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The grant result is not checked. Focus is requested with a null listener for a
        // transient, duckable gain, and onPause gives it back.
        requestAudioFocus3();
        if (DeviceUtils.isMeizuDevice()) {
            DeviceUtils.hideNavigationBar(getWindow().getDecorView());
        }
    }

    public boolean requestAudioFocus3() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        return (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK));
    }

    @Override
    public void onPause() {
        super.onPause();
        abandonAudioFocus3();
    }

    public boolean abandonAudioFocus3() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        return (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == am.abandonAudioFocus(null));
    }

    /**
     * Stops the floating video service, then builds a ShortVideoFragment whose argument is the
     * video at the pager's current item, not at the placeholder's own index. It returns null when
     * the pager does not exist yet.
     */
    public final Fragment createPlayerFragment() {
        FloatingVideoService.stopService(getBaseContext());
        if (null != viewPager) {
            int pos = viewPager.getCurrentItem();
            Bundle arguments = new Bundle();

            ShortVideoPlayBean shortVideoInfo = videoList.get(pos);
            arguments.putParcelable("short_video_info", shortVideoInfo);
            ShortVideoFragment fragment = new ShortVideoFragment();
            fragment.setArguments(arguments);
            return fragment;
        }
        return null;
    }

    @Override
    public void onReady(ShortVideoBlankFragment fragment) {
        // tryReset first removes any player left from an earlier visit, because loadShortVideo2
        // skips the add while a child with the same tag is still present.
        fragment.tryReset();
        fragment.loadShortVideo2(fragment.getChildFragmentManager(), createPlayerFragment());
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onDataAdded(List<ShortVideoPlayBean> list) {
        if (null == list) {
            return;
        }
        // The adapter's list grows in place, and notifyDataSetChanged then makes getCount report
        // the new size.
        videoList.addAll(list);
        Logger.info(TAG, "onDataAdd --> " + list.size());
        if (null != adapter) {
            adapter.notifyDataSetChanged();
            Logger.info(TAG, "ViewPager -- > notifyDataSetChanged");
        }
    }

    @Override
    public void onEvent(Event event) {
        // The current page index is forwarded as deleted. The dispatcher ignores negative indexes
        // and tags that have no position listener.
        if (event.type == 1286) {
            if (null != viewPager) {
                int pos = viewPager.getCurrentItem();
                if (pos >= 0) {
                    VideoDispatcher.getInstance().onPositionDeleted(dispatchTag, pos);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Event event = new Event(1285);
        event.action = 102054;
        // The current video comes from the base activity's value store. If there is none, a
        // progress of 0 is sent.
        ShortVideoPlayBean currentVideo = (ShortVideoPlayBean) getValue(56);
        event.value = null != currentVideo ? currentVideo.playProgress : 0;
        event.args = new String[]{"0"};
        postEvent(event);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // After this call the dispatcher holds no listener for this tag. reset also empties the
        // shared list, which every tag uses, not just this one.
        VideoDispatcher.getInstance().reset(dispatchTag);
        super.onDestroy();
        getLogger().log("030 # \u7528\u6237\u5173\u95ed\u5c0f\u89c6\u9891\u64ad\u653e\u9875");
        releaseLogger();
        removeResultCallback(this);
    }
}
