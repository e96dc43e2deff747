/*
 * Shared base for live-show screens that sets up and tears down process-wide live-room singletons.
 * onCreate runs setupShow, loads the gif-play cache in the background, creates the MessageManager2
 * controller and starts the SSO heartbeat. Room state lives in the RoomInfoManager singleton from
 * getShowState, so subclasses and helpers share it. Keyboard-observer height changes reach
 * onWindowSizeChanged at once when focused, or wait in pendingWindowHeight until focus returns.
 * releaseResources runs from both finish and onDestroy, and finish ends the process.
 */
package com.sohu.qianfan.live.fluxbase.ui.activity;

import app.util2.UserBadgeBuilder;
import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.input.SoftKeyBoardConstants;
import com.sohu.qianfan.live.base.BaseLiveData;
import com.sohu.qianfan.live.base.StartShowActivityOtherInfo;
import com.sohu.qianfan.live.module.linkvideo.player.AppResources;
import com.sohu.qianfan.live.module.recharge.DialedNotEnoughDialog;

import app.log.qf.Logger;
import app.chat2.PomeloManager;
import app.chat2.ChatBackgroundCache;
import app.runtime.DeviceInfo;
import app.im.MessageManager2;
import app.live.LiveMessageListener;
import app.live2.LiveReceiverManager;
import app.live2.OrientationManager;
import app.live2.RoomInfoManager;
import app.torvelio.GifDatabase;
import app.sso.SsoHeartbeat;
import login.sso.SsoRetryHandler;
import app.keyboard.KeyboardListener;
import app.keyboard.KeyboardObserverManager;
import app.widget.StatusBarHelper;
import app.event.Dispatcher;
import linkvideo.LinkVideoManager;
import app.live.control.LiveSocketHandler;
import app.live.control.LiveStatisticManager;
import app.preload.LinkStateReporter;

public abstract class BaseShowActivity extends BaseActivity {

    // window height reported while the window had no focus, applied once focus returns
    public int pendingWindowHeight;
    public MessageManager2 controller;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity Context; the live data travels
     * under the EXTRA_LIVE_INFO key, which PublishActivity reads back.
     */
    public static void startLiveActivity(Context context, BaseLiveData liveData, Class<?> clazz) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("EXTRA_LIVE_INFO", liveData);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Logger.info("xx", "startActivity");
        context.startActivity(intent);
    }

    /**
     * Same as startLiveActivity, but it also attaches the extra info under the "other" key.
     */
    public static void startLiveActivityWithInfo(Context context, BaseLiveData liveData, Class<?> clazz, StartShowActivityOtherInfo liveTime) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("EXTRA_LIVE_INFO", liveData);
        intent.putExtra("other", liveTime);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Logger.info("xx", "startActivity");
        context.startActivity(intent);
    }

    /**
     * Clears the stored size, measures again, and writes the size back explicitly only when width
     * is below height. For example, a 1080x1920 measurement is stored as 1080x1920, while a
     * 1920x1080 one is left as measureScreen set it.
     */
    public final void initPlayerWindow() {
        DeviceInfo.getInstance().setScreenSize(0, 0);
        DeviceInfo.getInstance().measureScreen(this);
        int height = DeviceInfo.getInstance().getScreenHeight();
        int width = DeviceInfo.getInstance().getScreenWidth();
        if (width < height) {
            DeviceInfo.getInstance().setScreenSize(width, height);
        }
    }

    // 读取gifPlay cache
    public final void loadAsyncData() {
        // Runs off the main thread and queries the database only when no cache is held yet, so a
        // later onCreate reuses the first result.
        new AsyncTask<String, String, String>() {//加载gif列表
            @Override
            public String doInBackground(String... params) {
                if (BaseShowActivity.this.getShowState().getGifPlayCache() == null) {
                    BaseShowActivity.this.getShowState().setGifPlayCache(GifDatabase.queryGifPlays(0));
                }
                return null;
            }
        }.execute();
    }

    /**
     * 释放资源
     */
    public final void releaseResources() {
        // An exception from any step here skips the remaining steps of this block and is only
        // logged; the keyboard and controller release below still run.
        try {
            PomeloManager.destroyInstance();
            LiveReceiverManager.getInstance(this).release();
            AppResources.getInstance().release();

            OrientationManager.getInstance().release();
            getShowState().resetState();
            LiveSocketHandler.getInstance().release();
            LinkVideoManager.getInstance().reset();
        } catch (Exception e) {
            Logger.info("BaseShowActivity", "onDestroy LinkVideoWindowManager is Null");
        }
        KeyboardObserverManager.getInstance().releaseActivity(this);

        // Nulling the controller makes any repeated call of this method skip this release.
        if (controller != null) {
            controller.release();
            controller = null;
        }
    }

    public final void lockPortrait() {
        OrientationManager.getInstance().reset();
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Runs in onCreate before the controller and heartbeat are set up, and records the current
     * time as the room's last sync time.
     */
    public void setupShow() {
        lockPortrait();
        initPlayerWindow();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        registerKeyboardListener();

        getShowState().setLastSyncTime(System.currentTimeMillis());
        LiveReceiverManager.getInstance(this).registerReceivers();
        StatusBarHelper.initStatusBar(this);
        AppResources.init(this);
        UserBadgeBuilder.init2(this);
        DialedNotEnoughDialog.createInstance(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each ACTION_DOWN adds one to the room state's mode value; moves and ups do not, so the
        // value grows by one per touch gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int mode = getShowState().getMode();
            getShowState().setMode(mode + 1);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        // After the normal finish, the reports and the release, the process is killed, so
        // onDestroy and anything queued after this point may not run in this process.
        super.finish();
        DialedNotEnoughDialog.destroyInstance();
        LiveStatisticManager.getInstance().reportJumpOut();
        LinkStateReporter.report(false, getShowState().getRoomId2(), null);
        releaseResources();

        android.os.Process.killProcess(android.os.Process.myPid());

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Status bar mode follows the new orientation: true for landscape, false otherwise.
        StatusBarHelper.setStatusBarMode(this, newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("VideoTime", "onCreate---" + System.currentTimeMillis());
        setupShow();
        loadAsyncData();
        ChatBackgroundCache.obtain();
        if (controller == null) {
            controller = new MessageManager2(this, new LiveMessageListener());
        }


        SsoHeartbeat.INSTANCE.startHeartbeat(this, BaseApplication.getIp(), new SsoRetryHandler());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Refreshes the status bar 500 ms after focus returns, using OrientationManager's
            // landscape flag at that moment rather than the configuration.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    StatusBarHelper.setStatusBarMode(BaseShowActivity.this, OrientationManager.getInstance().isLandscape());
                }
            }, 500);

            // Zero means nothing is pending; a deferred height is delivered once and then cleared.
            if (pendingWindowHeight > 0) {
                Logger.info("windowSize:", "onWindowFocusChanged : " + hasFocus);
                onWindowSizeChanged(pendingWindowHeight);
                pendingWindowHeight = 0;
            }
        }
    }


    public final void registerKeyboardListener() {
        KeyboardObserverManager.getInstance().register(this, new KeyboardListener() {
            @Override
            public void onKeyboardShow(int height) {
                Logger.d("input", height + "===onKeyBoardShow");
                // Show and hide both post event type 0 with the height, so listeners can tell them
                // apart only by the height value; height changes use type 1.
                Dispatcher.getInstance(EventBus.getDefault()).postMessage(new SoftKeyBoardConstants.SoftKeyBoardEvent(0, height));
            }

            @Override
            public void onKeyboardHide(int height) {
                Logger.d("input", height + "===onKeyBoardHide");
                Dispatcher.getInstance(EventBus.getDefault()).postMessage(new SoftKeyBoardConstants.SoftKeyBoardEvent(0, height));
            }

            @Override
            public void onWindowSizeChange(int height) {
                Logger.d("input", height + "===onWindowSizeChange");
                // Without focus the height is only stored, and each new one overwrites the last,
                // so onWindowFocusChanged delivers just the latest.
                if (hasWindowFocus()) {
                    onWindowSizeChanged(height);
                } else {
                    pendingWindowHeight = height;
                }
            }

            @Override
            public void onKeyboardHeightChange(int height) {
                Dispatcher.getInstance(EventBus.getDefault()).postMessage(new SoftKeyBoardConstants.SoftKeyBoardEvent(1, height));
            }
        });

    }

    /**
     * Every call returns the same RoomInfoManager singleton, so this state outlives the activity
     * until resetState runs in releaseResources.
     */
    public RoomInfoManager getShowState() {
        return RoomInfoManager.getInstance();
    }

    /**
     * Empty hook for subclasses; it receives heights either directly from the keyboard observer or
     * deferred until focus returns.
     */
    public void onWindowSizeChanged(int height) {

    }
}
