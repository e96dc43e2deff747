/*
 * Hosts a vertically paged list of live-show rooms and routes activity lifecycle events to the
 * page on screen. initViews wires a VerticalViewPager to a VerticalPagerAdapter and blocks paging
 * while publishing, linking or in landscape. initCronet may start a QUIC-enabled Cronet engine for
 * the native player, guarded by two preference flags so that a run which never records success
 * turns QUIC off later. New intents switch the room through the adapter, and back presses go
 * through a chain of orientation, page, exit-dialog and floating-window checks before the activity
 * closes.
 */
package com.sohu.qianfan.live.fluxbase.ui.activity;

import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import com.sohu.qf.media.player.IjkMediaPlayer;
import com.sohu.qf.media.player.ffmpeg.FFmpegApi;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.live.base.BaseLiveData;
import com.sohu.qianfan.live.base.StartShowActivityOtherInfo;
import com.sohu.qianfan.live.fluxbase.ui.fragment.ExitDialog;
import com.sohu.qianfan.live.fluxbase.ui.fragment.ExitWithAddDialog;
import com.sohu.qianfan.live.fluxbase.ui.fragment.SmallWindowDisplayDialog;
import com.sohu.qianfan.live.fluxbase.ui.layout.LiveShowContainerLayout;
import com.sohu.qianfan.live.fluxbase.ui.layout.ResizeableFrameLayout;
import com.sohu.qianfan.utils.custom.VerticalViewPager;

import app.headline.HeadLineGiftManager;
import app.widget.DebugLogHelper;
import app.widget.LogHelper;
import app.widget.StatusBarHelper;
import linkvideo.LinkVideoManager;
import app.live2.LiveNotificationManager;
import app.live2.OrientationManager;
import app.live2.RoomInfoManager;
import app.live2.RoomLauncher;
import app.log.qf.Logger;
import app.live.pager.VerticalPagerAdapter;
import app.prefs.PrefsStore;
import app.preload.LinkStateReporter;
import app.runtime.DeviceInfo;
import app.runtime.SwitchConfig;
import app.util2.StoragePaths;
import app.util.AppPrefs;
import app.util.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.chromium.net.CronetEngine;
import org.chromium.net.impl.CronetLibraryLoader;

public class ShowActivity extends BaseShowActivity {
    public static final String TAG = "ShowActivity";

    /**
     * Preference key written true only after the native Cronet init has run; isQuicUnavailable
     * reads it on later launches.
     */
    public static final String KEY_QUIC_INIT_SUCCESS = "SHOW_KEY_QUIC_INIT_SUCCESS";
    /**
     * Preference key marking that a QUIC init attempt has started at least once.
     */
    public static final String KEY_QUIC_INIT = "SHOW_KEY_QUIC_INIT";

    public VerticalViewPager viewPager;
    public VerticalPagerAdapter showPagerAdapter;
    /**
     * Built in initCronet only when QUIC is allowed, and shut down and cleared in onDestroy.
     */
    public CronetEngine cronetEngine;

    /**
     * 上一次被接受的页面位置，不允许切换时回退到该位置。
     */
    public int targetPage = -1;
    /**
     * Set after ExitDialog is shown, so that dialog appears at most once per activity instance.
     */
    public boolean exitDialogShown = false;

    /**
     * Walks from the adapter's current page to its root container and returns null at any missing
     * step or wrong view type, so callers must check for null.
     */
    public LiveShowContainerLayout getCurrentShowLayout() {
        if (viewPager == null || null == showPagerAdapter)
            return null;
        View view = showPagerAdapter.getPageLayout(viewPager.getCurrentItem());
        if (null == view)
            return null;
        View rootView = view.findViewById(R.id.fl_show_root_container);
        if (null == rootView)
            return null;
        if (rootView instanceof LiveShowContainerLayout)
            return (LiveShowContainerLayout) rootView;
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Debug logging is set up with the room id before super.onCreate runs.
        DebugLogHelper.init(113, getShowState().getRoomId2());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);
        initViews();
        initCronet();
        Logger.debug("VideoTime", "UICreated---" + System.currentTimeMillis());
    }

    @Override
    public void onWindowSizeChanged(int h2) {
        Logger.debug("windowSize:", "onWindowHeightChange : " + h2);
    }

    /**
     * The same guard is repeated in uninitCronet, so native uninit happens only when init could
     * have run; isQuicUnavailable may also clear SwitchConfig.quic1 as a side effect.
     */
    public final void initCronet() {
        if (!SwitchConfig.quic1 || Build.VERSION.SDK_INT < Build.VERSION_CODES.O || isQuicUnavailable())
            return;
        // Player libraries are loaded before the engine is built, because FFmpegApi.init_cronet is
        // a native call into them.
        IjkMediaPlayer.loadLibrariesOnce(null);
        CronetEngine.Builder builder = new CronetEngine.Builder(this);
        builder.enableHttp2(true);
        builder.enableQuic(true);
        cronetEngine = builder.build();
        // The success flag is written inside the init-thread task, after init_cronet returns; if
        // the process dies first, the next launch sees the start flag without the success flag and
        // disables QUIC.
        CronetLibraryLoader.postToInitThread(new Runnable() {
            @Override
            public void run() {
                List<String> hosts = new ArrayList<>();
                hosts.add("video.example");
                // The host list is copied into an array whose length is passed along with it to
                // the native call.
                String[] hostsParams = new String[hosts.size()];
                hosts.toArray(hostsParams);
                FFmpegApi.init_cronet(hostsParams, null, hostsParams.length);
                PrefsStore.put(KEY_QUIC_INIT_SUCCESS, true);
            }
        });
    }

    /**
     * If the launch extra marks a faction share, a preset web view is opened for that faction id
     * before the pager is built.
     */
    public final void initViews() {
        StartShowActivityOtherInfo otherInfo = (StartShowActivityOtherInfo) getIntent().getSerializableExtra("other");
        if (otherInfo != null && otherInfo.getFactionShare()) {
            LogHelper.log("start showActivity by faction share to initViewPager");
            HashMap<String, String> params = new HashMap<>();
            params.put("id", otherInfo.getFactionId());
            QFWebViewActivity.openPresetWebView(this,
                    "https://web.example/feh5/vu/special/faction.html#/h5/main/faction_detail?",
                    params, 3);
        }
        ResizeableFrameLayout rootLayout = findViewById(R.id.fl_live_show_root);
        viewPager = findViewById(R.id.vp_live_show);

        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Once targetPage is set, a page with no room id, publishing, or linking snaps
                // back to the last accepted page; otherwise the new position becomes targetPage.
                if (targetPage != -1 && (TextUtils.isEmpty(showPagerAdapter.getRoomId(position)) || (LinkVideoManager.getInstance().getPublishData() != null || LinkVideoManager.getInstance().isLinkModeActive()))) {
                    // Jumping back to targetPage fires onPageSelected again for that position;
                    // since the condition can still hold, the same item is reselected and no new
                    // page change results.
                    viewPager.setCurrentItem(targetPage);
                } else {
                    // targetPage starts at -1, so the first selection is always accepted whatever
                    // the room or link state.
                    targetPage = position;
                }
                Logger.debug("VerticalPagerAdapter", "onPageSelected========"+position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        showPagerAdapter = new VerticalPagerAdapter(this);
        viewPager.setAdapter(showPagerAdapter);
        // The pager starts at position 100 rather than 0.
        viewPager.setCurrentItem(100);
        rootLayout.setOnSizeChangedListener(new ResizeableFrameLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // 如果宽高小于 0 或者 跟旧宽高相差不到 10 个像素，则认为宽高未变，不刷新设备宽高。
                if (Math.abs(h - oldw) < 10 || Math.abs(w - oldh) < 10 || w <= 0 || h <= 0)
                    return;

                // 首次测量，或宽高确实发生变化时才更新屏幕尺寸。
                if (oldh == 0 && oldw == 0 || w != h && oldw != oldh && (w == oldw || h == oldh)) {
                    Logger.debug("windowSize:", "updateScreenSize : w - h ");
                    DeviceInfo.getInstance().updateScreenSize(w, h);
                }
            }
        });
    }

    /**
     * Cached result of isQuicUnavailable; null means not yet computed in this activity instance.
     */
    public Boolean quicInitResult = null;

    /**
     * On the first launch it sets the start flag and reports QUIC as available. On later launches
     * it reports unavailable, and turns off SwitchConfig.quic1, unless the success flag was
     * stored. The answer is cached, so the preference writes happen at most once per instance.
     */
    public final boolean isQuicUnavailable() {
        if (quicInitResult == null) {
            Boolean needInit = PrefsStore.get(KEY_QUIC_INIT, false);
            if (!needInit) {
                PrefsStore.put(KEY_QUIC_INIT, true);
                quicInitResult = false;
            } else {
                Boolean initSuccess = PrefsStore.get(KEY_QUIC_INIT_SUCCESS, false);
                if (!initSuccess) {
                    SwitchConfig.quic1 = false;
                }
                quicInitResult = !initSuccess;
            }
        }
        return quicInitResult;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null)
            return;

        // Unless the intent carries fromNotify 11, the current page's chat fragment is removed;
        // the root container is cast without a type check.
        View layout = showPagerAdapter.getPageLayout(viewPager.getCurrentItem());
        if (layout != null) {
            if (intent.getIntExtra("fromNotify", 0) != 11) {
                View rootView = layout.findViewById(R.id.fl_show_root_container);
                if (rootView == null)
                    return;
                ((LiveShowContainerLayout) rootView).removeChatFragment();
            }
        }

        // 开播当中不支持修改 liveInfo
        if (LinkVideoManager.getInstance().getPublishData() != null)
            return;

        // The class loader is set so the BaseLiveData parcelable can be rebuilt from the extras.
        intent.setExtrasClassLoader(QianFanContext.class.getClassLoader());
        BaseLiveData info = intent.getParcelableExtra("EXTRA_LIVE_INFO");
        if (info == null || TextUtils.isEmpty(info.roomId) || showPagerAdapter == null) {
            return;
        }

        // The current room is stored as the previous one before resetState clears it.
        getShowState().setPreviousRoom(getShowState().getCurrentRoom());
        getShowState().resetState();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The adapter takes over the room switch; the activity only forces portrait first.
        showPagerAdapter.postPreloadSuccess(info);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存当前的房间号
        outState.putString(TAG, RoomInfoManager.getInstance().getRoomId2());
        Logger.info(TAG, "onSaveInstanceState");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String roomId = savedInstanceState.getString(TAG);
            RoomLauncher.launchDefault(roomId, this);
        }
    }

    @Override
    public void finish() {
        // While the adapter reports a container showing, finish is ignored and the activity stays
        // open.
        if (showPagerAdapter.isContainerShowing()) {
            return;
        } else {
            // Before closing, a false link state is reported for the room along with its publish
            // log path.
            LinkStateReporter.report(false, getShowState().getRoomId2(), StoragePaths.getPublishLogPath(113));
        }

        super.finish();
    }

    /**
     * Uses the same publish-or-link test as the page-selection guard, so swipes are blocked for
     * the same states in which selections are reverted.
     */
    public void updatePagerLock() {
        boolean isPublishOrLink = LinkVideoManager.getInstance().getPublishData() != null || LinkVideoManager.getInstance().isLinkModeActive();
        if (viewPager != null) {
            viewPager.setScrollDisabled(isPublishOrLink);
        }
    }

    @Override
    public void onDestroy() {
        showPagerAdapter.release();
        HeadLineGiftManager.getInstance().clearInstance();
        LiveNotificationManager.getInstance().cancel3();
        // Native Cronet uninit runs before the engine is shut down.
        uninitCronet();
        if (cronetEngine != null) {
            cronetEngine.shutdown();
            cronetEngine = null;
        }
        DebugLogHelper.release();
        super.onDestroy();
    }

    public final void uninitCronet() {
        if (!SwitchConfig.quic1 || Build.VERSION.SDK_INT < Build.VERSION_CODES.O || isQuicUnavailable())
            return;

        FFmpegApi.uninit_cronet();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape locks paging and portrait unlocks it; other orientation values leave the lock
        // unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            StatusBarHelper.setStatusBarMode(this, true);
            viewPager.setScrollDisabled(true);
        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            StatusBarHelper.setStatusBarMode(this, false);
            viewPager.setScrollDisabled(false);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBackPressed() {
        // 横屏时先切换屏幕方向
        boolean landscape = OrientationManager.getInstance().isLandscape();
        if (landscape){
            OrientationManager.getInstance().setOrientation(this, 0);
            return;
        }

        // Each back press checks, in order: leave landscape, let the page handle it, the exit
        // dialogs, then the floating window; the first that applies ends the press.
        if (getCurrentShowLayout() != null && getCurrentShowLayout().handleBackPressed())
            return;
        long duration = System.currentTimeMillis() - getShowState().getLastSyncTime();

        //未关注且观看超过一分钟，显示退出提示框
        boolean mIsFollow = getShowState().isFocusingAnchor();

        // Trace: an unfollowed viewer at 90,000 ms sees ExitDialog; a second press skips it
        // because exitDialogShown is now true.
        if(!mIsFollow  && duration > 60 * 1000 && !exitDialogShown){
           ExitDialog.Companion.show(this);
            exitDialogShown = true;
            return;
        }

        // Trace: at 30,000 ms, if the guide has not been shown today, ExitWithAddDialog opens and
        // the activity stays.
        if (duration <= 60 * 1000 && !AppPrefs.isGuideShownToday()) {
            ExitWithAddDialog.Companion.show(this);
            return;
        }

        if (UserPrefs.isLoggedIn() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //登陆用户，安卓 8.0 及以上
            int mode = ((AppOpsManager) getSystemService(APP_OPS_SERVICE)).checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(),
                    getPackageName());
            new StringBuilder().append("android:system_alert_window: mode=").append(mode);
            // The overlay permission dialog appears at most once per day, and only when overlay
            // drawing is not granted.
            if (!AppPrefs.isCoverShownToday() && !Settings.canDrawOverlays(this)) {//没权限的情况下弹窗
                SmallWindowDisplayDialog.Companion.show(this);
                return;
            }
            // The floating video starts only if the app-op mode is allowed or ignored, overlays
            // can be drawn, and the permission was requested through SmallWindowDisplayDialog;
            // otherwise the default back handling runs.
            if ((mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_IGNORED) && Settings.canDrawOverlays(this) && Boolean.TRUE.equals(SmallWindowDisplayDialog.Companion.getPermissionRequested())) {//有权限
                getCurrentShowLayout().startFloatingVideo();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mixed publishing on the current page is paused here and resumed in onResume.
        LiveShowContainerLayout layout = getCurrentShowLayout();
        if (layout != null)
            layout.pauseMixPublish();
    }

    @Override
    public void onStart() {
        // The live notification is cancelled before super.onStart; onStop shows it again unless
        // the activity is finishing.
        LiveNotificationManager.getInstance().cancel3();
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!this.isFinishing()) {
            LiveNotificationManager.getInstance().show(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LiveShowContainerLayout layout = getCurrentShowLayout();
        if (layout != null)
            layout.resumeMixPublish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On return from the overlay request with permission now granted, a toast is shown and the
        // floating video starts, without checking resultCode.
        if (requestCode == REQUEST_OVERLAY_PERMISSION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) { //处理返回
            Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
            getCurrentShowLayout().startFloatingVideo();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Request code that onActivityResult matches to detect the overlay-permission result.
     */
    public static final int REQUEST_OVERLAY_PERMISSION = 273;
}
