/*
 * Screen for publishing a live stream, built on BaseShowActivity. onCreate stores the Intent's
 * live data in the shared room state, inflates the publish layout and finds its views; a setting
 * cover layout sits over the stream before publishing. @Subscribe handlers drive the flow. A
 * PublishTagHolder event removes the cover, marks the room living and adds the chat fragment. A
 * NoOpCallback event removes that fragment, inflates the live-over view and writes isLiving 0 to
 * preferences. TextCount events toggle the violation layer and beauty. While the chat fragment
 * exists, finish defers to the publish layout.
 */
package com.sohu.qianfan.live.fluxbase.ui.activity;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.im2.view.MyMessageActivity;
import com.sohu.qianfan.live.base.BaseLiveData;
import com.sohu.qianfan.live.fluxbase.ui.fragment.CommonChatFragment;
import com.sohu.qianfan.live.fluxbase.ui.layout.KSYPublishLayout;
import com.sohu.qianfan.live.fluxbase.ui.layout.MixPublishStyleLayout;
import com.sohu.qianfan.live.fluxbase.ui.layout.ResizeableFrameLayout;
import com.sohu.qianfan.live.module.publishsetting.PhonePublishSettingCoverLayout;
import com.sohu.qianfan.live.module.stream.QFInstanceStreamer;
import com.sohu.qianfan.live.ui.dialog.PublishExitDialog;
import com.sohu.qianfan.service.CheckStoreService;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.log.qf.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import linkvideo.LinkVideoManager;

import app.runtime.DeviceInfo;

import app.live2.OrientationManager;
import app.widget.LogHelper;
import app.event.Dispatcher;

public class PublishActivity extends BaseShowActivity implements View.OnClickListener {
    public static final String TAG = "PublishActivity";

    public ResizeableFrameLayout rootContainer;
    public MixPublishStyleLayout publishLayout;

    public ViewGroup coverFragmentContainer;
    public PhonePublishSettingCoverLayout settingCoverLayout;
    public RelativeLayout violationLayer;
    public CommonChatFragment chatFragment;

    /**
     * Shared by every delayed beauty task; onDestroy cancels it, which drops any task still
     * pending.
     */
    public Timer timer = new Timer();
    /**
     * Holds only the latest delayed beauty-enable task, so a count-2 event can cancel it.
     */
    private TimerTask beautyTask;

    public static void startPublishActivity(Context context, BaseLiveData liveData) {
        Intent intent = new Intent(context, PublishActivity.class);
        intent.putExtra("EXTRA_LIVE_INFO", liveData);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Logger.info(TAG, "startActivity");
        context.startActivity(intent);
    }

    /**
     * Adds the fragment only once; later calls, whatever their tag, keep the first one.
     * commitAllowingStateLoss lets the transaction go through even after state saving.
     */
    public final void showChatFragment(String tag) {
        if (chatFragment == null) {
            chatFragment = CommonChatFragment.newInstance(tag);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_cover_fragment_container, chatFragment,
                    CommonChatFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
    }

    public final void initViews() {
        rootContainer = (ResizeableFrameLayout) findViewById(R.id.fl_publish_root_container);
        publishLayout = (MixPublishStyleLayout) findViewById(R.id.ksp_publish_layout);
        coverFragmentContainer = (ViewGroup) findViewById(R.id.fl_cover_fragment_container);
        settingCoverLayout = (PhonePublishSettingCoverLayout) findViewById(R.id.ll_publish_setting_cover);
        violationLayer = (RelativeLayout) findViewById(R.id.rl_violation_mongolian_layer);
        pendingWindowHeight = 0;

        rootContainer.setOnSizeChangedListener(new ResizeableFrameLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // Stores the size only when both sides are positive, neither new side is within 10
                // px of the other old side, and it is the first layout or exactly matches one old
                // side with both shapes non-square. Trace: 0x0 to 1080x1920 is stored as a first
                // layout; 1080x1920 to 1920x1080 is skipped because |1080-1080| is under 10;
                // 1080x1920 to 1080x1200 is stored because the width is unchanged.
                if (!(Math.abs(h - oldw) < 10 || Math.abs(w - oldh) < 10)
                        && w > 0 && h > 0 && ((oldh == 0 && oldw == 0) || ((w != h && oldw != oldh) && (w == oldw || h == oldh)))) {
                    Logger.info("windowSize:", "updateScreenSize : w - h ");
                    DeviceInfo.getInstance().setScreenSize(w, h);
                }
            }
        });

        findViewById(R.id.tv_live_violation_customer).setOnClickListener(this);
    }

    @Override
    public void onWindowSizeChanged(int height) {
        Logger.info("windowSize:", "onWindowHeightChange : " + height);
    }

    public final void updateViewParams(boolean isLandscape) {
    }

    /**
     * The extras class loader is set so BaseLiveData can be unparcelled; a missing extra stores
     * null as the publish data.
     */
    public final void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            intent.setExtrasClassLoader(QianFanContext.class.getClassLoader());
            BaseLiveData data = intent.getParcelableExtra("EXTRA_LIVE_INFO");
            getShowState().setPublishData(data);
        }
    }

    /**
     * Also clears any views inflated into the cover container; onStopPublish calls this before
     * inflating the live-over view, so that view survives.
     */
    public final void removeChatFragment() {
        if (chatFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(chatFragment).commitAllowingStateLoss();
            chatFragment = null;
        }
        if (coverFragmentContainer.getChildCount() > 0) {
            coverFragmentContainer.removeAllViews();
        }
    }

    /**
     * Once this field is null, every settingCoverLayout check turns its branch off: cover results,
     * landscape back handling, orientation relayout and resume checks.
     */
    public final void removeSettingCover() {
        if (settingCoverLayout != null) {
            rootContainer.removeViewInLayout(settingCoverLayout);
            settingCoverLayout = null;
        }
    }

    @Override
    public void finish() {
        // While the chat fragment exists, finishing is handed to the publish layout instead. Only
        // after onStopPublish removes the fragment does finish upload streamer logs and reach the
        // base finish, which kills the process.
        if (chatFragment != null) {
            publishLayout.handleBackPressed();
        } else {
            CheckStoreService.startStreamerLogUpload(this);
            super.finish();
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 takes a cover photo path from "cover_photo" whatever the result code is;
        // an empty path is ignored.
        if (requestCode == 1
                && data != null) {
            String path = data.getStringExtra("cover_photo");
            if (!TextUtils.isEmpty(path) && settingCoverLayout != null) {
                settingCoverLayout.setCoverUrl(path);
            }
        } else if (requestCode == 291) {
            if (data != null) {
                if (resultCode == RESULT_OK) {
                    ArrayList<String> result = data.getStringArrayListExtra("data");
                    if (result != null && result.size() > 0) {
                        Uri uri = null;
                        // A parse failure is swallowed, leaving uri null so no cover is set.
                        try {
                            uri = Uri.parse(result.get(0));
                        } catch (Exception e) {
                        }
                        if (uri != null && settingCoverLayout != null) {
                            settingCoverLayout.setCoverFromUri(uri);
                        }
                    }
                }
            }
        } else if (requestCode == 10088
                && data != null) {
            if (resultCode == RESULT_OK) {
                // A missing "rs" extra is passed on as 0.
                int verifyResult = data.getIntExtra("rs", 0);
                if (settingCoverLayout != null) {
                    settingCoverLayout.onActivityResultVerify(verifyResult);
                }
            }
        }
    }

    @Subscribe
    public void onAnchorShieldEvent(CommonChatFragment.TextCount msg) {
        // Count 1 shows the violation layer and enables beauty, and count 2 reverses both; other
        // counts are ignored, and both branches do nothing while the layer view is null.
        if (msg.count == 1) {
            if (violationLayer != null) {
                violationLayer.setVisibility(View.VISIBLE);
                // In link mode 0x1002 the link video is stopped first and beauty is enabled 4500
                // ms later on the timer's thread; in any other mode it is enabled at once.
                if (LinkVideoManager.getInstance().getLinkMode() == 0x1002) {
                    LinkVideoManager.getInstance().stopLinkVideo();
                    beautyTask = new TimerTask() {
                        @Override
                        public void run() {
                            QFInstanceStreamer.getInstance().setBeautyEnabled(true);
                        }
                    };
                    timer.schedule(beautyTask, 4500);
                } else {
                    QFInstanceStreamer.getInstance().setBeautyEnabled(true);
                }
            }
        } else if (msg.count == 2) {
            if (violationLayer != null) {
                violationLayer.setVisibility(View.GONE);
                // Cancelling the pending task keeps a delayed enable from overriding the disable
                // below.
                if (beautyTask != null) beautyTask.cancel();
                QFInstanceStreamer.getInstance().setBeautyEnabled(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the setting cover is still present in landscape, back asks OrientationManager for
        // orientation 0 and the press is consumed instead of leaving.
        if (OrientationManager.getInstance().isLandscape() && settingCoverLayout != null) {
            OrientationManager.getInstance().setOrientation(this, 0);
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_live_violation_customer:
                MyMessageActivity.startFromCustomer(this);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.info("windowSize:", "onConfigurationChanged : postUpdateViewParams !!");
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateViewParams(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateViewParams(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is handed to the Dispatcher here and again in onDestroy through postUpdate.
        Dispatcher.getInstance(EventBus.getDefault()).postIfAbsent(this);

        LogHelper.init(122, null);

        getShowState().setInitialized(true);
        // Runs after super.onCreate and before setContentView, so the publish data is in the room
        // state before the views are inflated.
        readIntentData();
        setContentView(R.layout.publish_activity);
        initViews();
    }

    @Override
    public void onDestroy() {
        Logger.d("QianFanCommonAction ", "PublishActivity onDestroy");
        Dispatcher.getInstance(EventBus.getDefault()).postUpdate(this);
        // Cancelling the timer before super.onDestroy drops any pending beauty task before the
        // base class releases resources.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Overridden without calling super, so the framework restores no saved view or fragment state
     * here.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * Overridden without calling super, so no view or fragment state is saved for recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Subscribe
    public void onOrientation(OrientationManager.OrientationEvent event) {
        // Relayout happens only while the setting cover exists, using OrientationManager's flag
        // rather than the event's contents.
        if (settingCoverLayout != null)
            settingCoverLayout.applyOrientationLayout(OrientationManager.getInstance().isLandscape());
    }

    @Override
    public void onPause() {
        super.onPause();
        publishLayout.onPauseLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        publishLayout.onResumeLayout();
        // Each resume re-runs the cover check while the setting cover is still present.
        if (settingCoverLayout != null) settingCoverLayout.checkCoverAndStart();
    }

    /**
     * Delivered on the main thread, since it changes views and commits a fragment transaction.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartPublish(KSYPublishLayout.PublishTagHolder event) {
        // Removing the cover first turns off every later cover-dependent branch, such as
        // onResume's check and landscape back handling.
        removeSettingCover();
        getShowState().setLastSyncTime(System.currentTimeMillis());
        getShowState().setLiving(1);
        publishLayout.onNetworkAvailable();
        showChatFragment(event.tag);
    }

    @Subscribe
    public void onStopPublish(PublishExitDialog.NoOpCallback event) {

        // The chat fragment is removed before the live-over view is inflated into the same
        // container; once it is null, finish no longer defers to the publish layout.
        OrientationManager.getInstance().setPlayerState(false);
        if (OrientationManager.getInstance().isLandscape()) {
            OrientationManager.getInstance().setOrientation(this, 0);
        }
        removeChatFragment();
        LayoutInflater.from(this).inflate(R.layout.layout_live_over_status, coverFragmentContainer);
        publishLayout.onNetworkLost();
        publishLayout.removeAllViews();
        //停止日志服务
        LogHelper.release();
        // apply writes isLiving as 0 to preferences asynchronously.
        getShowState().getPreferences().edit().putInt("isLiving", 0).apply();
    }
}
