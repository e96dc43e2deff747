/*
 * Runs a live room in one of two modes, chosen by an intent flag: an anchor pushing a stream, or a
 * viewer pulling one. onCreate reads the flag and fills the shared LiveDataManager singleton from
 * the intent, the preload info or a qfshow deep link. It then inflates one push or play layout
 * from a ViewStub and asks the server for room info; the success callback installs the portrait or
 * landscape cover fragment and requests the anchor card. Lifecycle methods pause and resume
 * whichever layout exists, and static nested listeners hold the activity and route network, share,
 * orientation and HTTP callbacks back into it.
 */
package com.sohu.qianfan.phonelive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.phonelive.views.LiveKSYPlayerLayout;
import com.sohu.qianfan.phonelive.views.LiveKSYPublishLayout;
import com.sohu.qianfan.phonelive.views.LiveOverStatusView;
import com.sohu.qianfan.phonelive.views.LivePlayerLayout;
import com.sohu.qianfan.phonelive.views.LivePublishLayout;
import com.sohu.qianfan.phonelive.views.RightDragLayout;
import com.sohu.qianfan.service.ShowService;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.ui.dialog.ShareDialog2;
import com.sohu.qianfan.base.util.NetStatusUtil;
import com.sohu.qianfan.utils.OrientationDetector;
import app.runtime.DeviceInfo;
import app.log.qf.Logger;
import com.sohu.qianfan.utils.ApiRequest;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.utils.StatusBarUtils;
import com.sohu.qianfan.utils.UrlUtil;
import com.sohu.qianfan.utils.LivePreloader;

import cover.ChatListener;
import cover.GuardDialog;
import cover.LiveShareHelper;
import com.sohu.qianfan.net.SessionManager;
import app.camera.LiveConfig;
import app.live.controller.LiveDataManager;
import app.dialog.LoginDialog;
import app.util.UserPrefs;
import app.runtime.StatsParams;
import com.sohu.qianfan.recharge.RechargeActivity;

import java.util.TreeMap;

/**
 * <p/>
 * 口袋直播主页面，包括拉流、推流
 * </p>
 * <p/>
 */
public class PhoneLiveActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Root drag container: initPlayerLayout turns its drag off for anchors and on for viewers, and
     * applyTopInset pulls its top margin up by the status-bar height.
     */
    RightDragLayout rightDragLayout;
    /**
     * initPlayerLayout inflates exactly one of playerLayout, ksyPlayerLayout, publishLayout and
     * ksyPublishLayout, so the other three stay null; callers null-check them to act on whichever
     * exists.
     */
    LivePlayerLayout playerLayout;
    LiveKSYPlayerLayout ksyPlayerLayout;


    LivePublishLayout publishLayout;
    LiveKSYPublishLayout ksyPublishLayout;
    /**
     * Points at whichever of overlayFragment or coverTransFragment switchCoverFragment last
     * created; at that moment the other of the two is set to null.
     */
    ChatListener coverFragment;
    private LiveShareHelper overlayFragment;
    private GuardDialog coverTransFragment;
    // 创建 Handler 对象
    Handler handler = new Handler();
    /**
     * Inflated only on the LivePlayerLayout viewer path; it shows the preparing state and the
     * anchor-rest state.
     */
    LiveOverStatusView overStatusView;
    /**
     * Singleton fetched in initRoomInfo, which must run before initRoomData writes screen size and
     * room fields into it.
     */
    LiveDataManager dataManager;
    View closeView;
    /**
     * Cached by getUserToken after the first non-empty read from UserPrefs.
     */
    private String userToken;
    /**
     * Built once by showRechargeDialog and reused; later calls change only its message and confirm
     * listener.
     */
    ConfirmDialog rechargeDialog;
    // 是否是主播模式
    boolean isPublish = false;
    /**
     * Time of the last back press that showed the exit toast; onBackPressed compares the next
     * press against it.
     */
    private long lastBackPressTime;
    /**
     * 房间id
     */
    public static final String ROOM_ID_EXTRA = "EXTRA_ROOM_ID";
    /**
     * IP
     */
    public static final String IP_EXTRA = "EXTRA_IP";
    /**
     * Read only in publish mode, by initRoomData and restartLive.
     */
    public static final String BEANSUM_EXTRA = "EXTRA_BEANSUM";
    /**
     * 是否是推流界面
     */
    public static final String IS_PUBLISH_EXTRA = "EXTRA_IS_PUBLISH";
    public static final String ROOM_NAME_EXTRA = "EXTRA_ROOM_NAME";
    public static final String ANCHOR_NAME_EXTRA = "EXTRA_ANCHOR_NAME";
    /**
     * Written by startPublish and read back only by restartLive.
     */
    private static final String ROOM_LOCATION_EXTRA = "EXTRA_ROOM_LOCATION";
    /**
     * 推流名称
     */
    public static final String PUSH_STREAM_NAME_EXTRA = "EXTRA_PUSH_STREAM_NAME";
    /**
     * Read by initPlayerLayout in publish mode and carried over by restartLive.
     */
    private static final String RTMP_URL_EXTRA = "EXTRA_RTMP_URL";
    /**
     * 是否能切换摄像头
     */
    public static final String FRONT_CAMERA_ABLE_EXTRA = "EXTRA_FRONT_CAMERA_ABLE";
    /**
     * 主播选择手机推流方向（true - 横版直播）
     */
    public static final String PUSH_LANDSCAPE_EXTRA = "EXTRA_PUSH_LANDSCAPE";

    /**
     * Request code that onActivityResult matches to hand a picked track to the KSY pusher.
     */
    public static final int REQUEST_PICK_MUSIC = 1;

    String rtmpUrl;
    private ShareDialog2 shareDialog;
    private Bitmap bitmap;
    private SystemBarTintManager statusBarHelper;
    View netTipsView;
    /**
     * Defaults to true and is overwritten from FRONT_CAMERA_ABLE_EXTRA in initRoomData.
     */
    private boolean frontCameraAble = true;
    /**
     * Created lazily by enableOrientationListener and reused across resume and pause.
     */
    private OrientationDetector orientationListener;
    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls always pair.
     */
    private BroadcastReceiver networkReceiver;

    /**
     * Built when the field is initialised and installed on rightDragLayout by initRightDragLayout.
     */
    private RightDragLayout.CoverStateChangeListener coverStateListener = new CoverStateChangeImpl(this);

    /**
     * Registered lazily by the first showShareDialog; null means not registered, which is what
     * onDestroy checks before unregistering.
     */
    private BroadcastReceiver shareReceiver;
    private final String TAG = "PhoneLiveActivity";

    /**
     * The order matters: parseIntentFlags sets isPublish for initRoomData and initPlayerLayout,
     * initRightDragLayout must precede initPlayerLayout's setDragEnabled call, and applyTopInset
     * runs last so that rightDragLayout and overStatusView already exist.
     */
    @Override
    protected void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        Logger.e("xxx", "Live Activity-- onCreate()");
        // Passing null instead of savedInstanceState keeps the base class from restoring saved
        // fragments, so switchCoverFragment builds the cover from scratch.
        super.onCreate(null);
        parseIntentFlags();
        DeviceInfo.getInstance().init(this);
        ShowService.start(this);
        initRoomData();
        Logger.e("xxx", "data ready");
        setContentView(R.layout.activity_phone_live);
        Logger.e("xxx", "finish setContentView");
        initRightDragLayout();
        initPlayerLayout();
        requestRoomInfo();
        registerNetworkReceiver();
        applyTopInset();
    }


    private void parseIntentFlags() {
        if (getIntent() != null) {
            isPublish = getIntent().getBooleanExtra(IS_PUBLISH_EXTRA, false);
        }
    }

    /**
     * 应用状态栏上方高度inset
     */
    private void applyTopInset() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setStatusBarDark(true);

            // If the platform has no such dimension, resourceId is 0 and the height stays 0, which
            // leaves every offset unchanged.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = 0;
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rightDragLayout.getLayoutParams();
            params.topMargin = -statusBarHeight;
            rightDragLayout.setLayoutParams(params);

            View coverContainer = findViewById(R.id.cover_view);
            coverContainer.setPadding(0, statusBarHeight, 0, 0);
            // The close view is found and wired to onClick here on the first inset pass rather
            // than in onCreate.
            if (closeView == null) {
                closeView = findViewById(R.id.iv_close);
                closeView.setOnClickListener(this);
            }
            ViewGroup.MarginLayoutParams closeParams = (ViewGroup.MarginLayoutParams) closeView.getLayoutParams();
            closeParams.topMargin = statusBarHeight;
            closeView.setLayoutParams(closeParams);
            // overStatusView exists only on the LivePlayerLayout viewer path; onCreate inflates it
            // before this runs, so it gets the padding from the start.
            if (overStatusView != null) {
                overStatusView.setPadding(0, statusBarHeight, 0, 0);
            }
        } else {
            // Below KitKat there is no translucent status bar, so only the bar colour is set and
            // no inset is applied.
            StatusBarUtils.setStatusBarColor(this, R.color.black);
        }
    }

    /**
     * 清除状态栏上方高度inset
     */
    private void clearTopInset() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rightDragLayout.getLayoutParams();
            params.topMargin = 0;
            rightDragLayout.setLayoutParams(params);
            View coverContainer = findViewById(R.id.cover_view);
            coverContainer.setPadding(0, 0, 0, 0);
            if (closeView == null) {
                closeView = findViewById(R.id.iv_close);
                closeView.setOnClickListener(this);
            }
            ViewGroup.MarginLayoutParams closeParams = (ViewGroup.MarginLayoutParams) closeView.getLayoutParams();
            closeParams.topMargin = 0;
            closeView.setLayoutParams(closeParams);
            if (overStatusView != null) {
                overStatusView.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * 设置全屏切换应用状态栏inset
     *
     * @param isFullScreen 是否全屏
     */
    public void setFullScreen(boolean isFullScreen) {
        // FLAG_FULLSCREEN hides the status bar, so the inset is removed along with it; leaving
        // full screen puts both back.
        if (isFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            clearTopInset();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            applyTopInset();
        }
    }

    /**
     * 设置状态栏着色：true 时关闭着色，false 时启用黑色着色
     *
     * @param isDark 是否关闭着色
     */
    public void setStatusBarDark(boolean isDark) {
        // The tint manager is created once and reused by every later call.
        if (statusBarHelper == null) {
            statusBarHelper = new SystemBarTintManager(this);
        }
        if (isDark) {
            statusBarHelper.setStatusBarTintEnabled(false);
        } else {
            statusBarHelper.setStatusBarTintEnabled(true);
            statusBarHelper.setTintColor(Color.BLACK);
        }
    }

    /**
     * Takes the singleton first; InitRoomTask then reads the viewer's cached values on a
     * background thread while onCreate goes on.
     */
    private void initRoomInfo() {
        dataManager = LiveDataManager.getInstance();
        InitRoomTask task = new InitRoomTask(this);
        task.execute();
    }

    /**
     * A result of 1 is a success; any other value does nothing, including the default 0 that
     * ShareReceiver passes when the extra is absent.
     */
    private void handleShareResult(int shareResult) {
        if (shareResult == 1) {// 分享成功
            LivePreloader.preLoadRoom(dataManager.getRoomId(), getRoomName(), this, true);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private void initRightDragLayout() {
        // Must run before initPlayerLayout, whose setDragEnabled call dereferences
        // rightDragLayout.
        rightDragLayout = (RightDragLayout) findViewById(R.id.right_drag_layout);
        rightDragLayout.setCoverStateChangeListener(coverStateListener);
    }

    /**
     * 初始化房间信息，优先从intent中获取数据
     */
    private void initRoomData() {
        // Must come first so that dataManager is set before the fields below are written into it.
        initRoomInfo();
        // 初始化数据
        dataManager.screenWidth = DeviceInfo.getInstance().getScreenWidth();
        dataManager.screenHeight = DeviceInfo.getInstance().getScreenHeight();
        if (getIntent() == null) {
            throw new IllegalArgumentException("getIntent() can not be null !!!");
        }
        // An empty IP extra falls back to QianFanContext's default.
        String ip = getIntent().getStringExtra(IP_EXTRA);
        if (TextUtils.isEmpty(ip)) {
            ip = QianFanContext.getDefaultIp();
        }
        // 房间ID
        String roomId = "";
        // 直播间名字
        String roomName = "";
        String beansum = "";
        // Read in both modes, but only the viewer path requires it; in publish mode it is usually
        // null, and setLiveInfo then stores null.
        PreLoadInfo preInfo = (PreLoadInfo) getIntent().getSerializableExtra("preinfo");
        frontCameraAble = getIntent().getBooleanExtra(FRONT_CAMERA_ABLE_EXTRA, true);
        dataManager.setPublish(isPublish);
        if (isPublish) {
            roomId = getIntent().getStringExtra(ROOM_ID_EXTRA);
            roomName = getIntent().getStringExtra(ROOM_NAME_EXTRA);
            beansum = getIntent().getStringExtra(BEANSUM_EXTRA);
        } else {
            if (preInfo == null) {
                throw new IllegalArgumentException("PreLoadInfo can not be null !!!");
            }
            roomId = preInfo.getRoomId();
            roomName = preInfo.getName();

        }
        // The deep-link fallback applies only when neither the extras nor the preload gave a room
        // id; its ip query value replaces the earlier ip even when the query has no ip.
        if (TextUtils.isEmpty(roomId)) {
            if (TextUtils.equals("qfshow", getIntent().getScheme())) {
                Uri uri = getIntent().getData();
                if (uri != null) {
                    ip = uri.getQueryParameter("ip");
                    roomId = uri.getQueryParameter("roomId");
                }
            }
            // Throwing here ends onCreate, so the activity cannot open without a room id.
            if (TextUtils.isEmpty(roomId)) {
                throw new IllegalArgumentException("RoomId can not be null !!!");
            }
        }
        dataManager.setIp(ip);
        dataManager.setRoomId(roomId);
        dataManager.setRoomName(roomName);
        dataManager.setBeanSum(beansum);
        dataManager.setLiveInfo(preInfo);
    }

    /**
     * 初始化Layout，主播模式下初始化推流layout，观众模式下初始化播放layout
     */
    private void initPlayerLayout() {
        // Anchors cannot drag the cover away, and LiveConfig.isLiveType picks the KSY pusher or
        // the plain one; viewers get a player and drag enabled.
        if (isPublish) {
            rtmpUrl = getIntent().getStringExtra(RTMP_URL_EXTRA);

            setDragEnabled(false);
            if (LiveConfig.isLiveType()) {
                // ViewStub.inflate replaces the stub in the hierarchy, so this method can run only
                // once per activity; a second lookup of the stub id finds nothing.
                ksyPublishLayout = (LiveKSYPublishLayout) ((ViewStub) findViewById(R.id.vs_live_ksy_publish_layout)).inflate();
                ksyPublishLayout.setVisibility(View.VISIBLE);
                applyPublishSize(ksyPublishLayout);
            } else {
                publishLayout = (LivePublishLayout) ((ViewStub) findViewById(R.id.vs_live_publish_layout)).inflate();
                publishLayout.setVisibility(View.VISIBLE);
                applyPublishSize(publishLayout);
            }
        } else {
            if (useKsyPlayer()) {
                ksyPlayerLayout = (LiveKSYPlayerLayout) ((ViewStub) findViewById(R.id.vs_live_ksy_player_layout)).inflate();
                ksyPlayerLayout.setVisibility(View.VISIBLE);
                applyPublishSize(ksyPlayerLayout);
            } else {
                playerLayout = (LivePlayerLayout) ((ViewStub) findViewById(R.id.vs_live_player_layout)).inflate();
                playerLayout.setVisibility(View.VISIBLE);
                applyPublishSize(playerLayout);
                playerLayout.setLiveData(dataManager);
                // The preparing state stays on screen until resetOverlay hides it after room info
                // arrives.
                overStatusView = (LiveOverStatusView) ((ViewStub) findViewById(R.id.vs_over_status_layout)).inflate();
                overStatusView.showPrepare();
            }
            setDragEnabled(true);
        }
    }

    /**
     * Sizes the layout to the screen width and height that initRoomData stored, so it fills the
     * screen whatever the XML size.
     */
    private void applyPublishSize(View layout) {
        if (layout != null) {
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.height = dataManager.screenHeight;
            params.width = dataManager.screenWidth;
            layout.setLayoutParams(params);
        }
    }

    public boolean isPublish() {
        return isPublish;
    }

    /**
     * Because this returns false, viewers always get LivePlayerLayout and overStatusView.
     */
    public boolean useKsyPlayer() {
        return false;
    }

    /**
     * 请求房间信息
     */
    public void requestRoomInfo() {
        // TreeMap keeps the request parameters sorted by key; the static listeners call back into
        // this activity.
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("userId", dataManager.getUserId());// 用户id
        paramsMap.put("roomId", dataManager.getRoomId());// 房间id
        ApiRequest.getRoomInfo(new RoomInfoSuccessListener(this), new RoomInfoErrorListener(this), paramsMap);
    }

    /**
     * 移动网络环境提示使用流量观看
     */
    final void checkCellularTips() {
        // Only a cellular connection shows the tip; wifi or no network shows nothing.
        if (NetStatusUtil.getNetType(this) == NetStatusUtil.NetType.CELLULAR) {
            showNetTips();
        }
    }

    /**
     * The tip view is inflated once and then only shown and hidden; each call posts another 3000
     * ms hide task, so the earliest pending task hides it.
     */
    public void showNetTips() {
        if (netTipsView == null) {
            netTipsView = ((ViewStub) findViewById(R.id.vs_net_tips)).inflate();
        }
        netTipsView.setVisibility(View.VISIBLE);
        handler.postDelayed(new HideNetTipsTask(this), 3000);
    }

    /**
     * Chooses the cover from the current configuration and hides the preparing or rest view, since
     * room info has arrived.
     */
    public void resetOverlay() {
        switchCoverFragment(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        // overlay 默认清除
        if (overStatusView != null) {
            overStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * Going landscape for the first time creates a GuardDialog and drops the LiveShareHelper, so a
     * later switch back to portrait builds a new LiveShareHelper; otherwise the current
     * coverFragment is only shown.
     */
    private void switchCoverFragment(boolean landscape) {
        FragmentTransaction fmTrans = getSupportFragmentManager().beginTransaction();
        if (landscape) {
            if (coverTransFragment == null) {
                coverTransFragment = GuardDialog.newInstance();
                overlayFragment = null;
                coverFragment = coverTransFragment;
                fmTrans.replace(R.id.cover_view, coverFragment);
            } else {
                fmTrans.show(coverFragment);
            }
        } else {
            if (overlayFragment == null) {
                overlayFragment = LiveShareHelper.newInstance();
                coverTransFragment = null;
                coverFragment = overlayFragment;
                fmTrans.replace(R.id.cover_view, coverFragment);
            } else {
                fmTrans.show(coverFragment);
            }
        }
        // commitAllowingStateLoss does not throw when state is already saved, which matters
        // because network callbacks can call this at any time.
        fmTrans.commitAllowingStateLoss();
    }

    /**
     * The index follows OrientationChangeListener: 0 is portrait, 1 landscape and 3 reverse
     * landscape; any other value only dismisses dialogs.
     */
    public void setOrientation(final int orientation) {
        dismissDialogs();
        switch (orientation) {
            case 0:
                switchCoverFragment(false);
                // Full screen is left 300 ms later by RestoreOrientationTask, after the rotation
                // to portrait has taken place.
                handler.postDelayed(new RestoreOrientationTask(this), 300);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (playerLayout != null) {
                    playerLayout.setOrientationRotation(0f);
                }
                break;
            case 1:
                switchCoverFragment(true);
                setFullScreen(true);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                if (playerLayout != null) {
                    // The player counter-rotates by -90 degrees for landscape and by 90 for
                    // reverse landscape, and by 0 in portrait.
                    playerLayout.setOrientationRotation(-90f);
                }
                break;
            case 3:
                switchCoverFragment(true);
                setFullScreen(true);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                if (playerLayout != null) {
                    playerLayout.setOrientationRotation(90f);
                }
                break;
        }
    }

    /**
     * Closes the share dialog and the cover's popups before a rotation or when the cover is swiped
     * away.
     */
    private void dismissDialogs() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        if (coverFragment != null) {
            coverFragment.dismissPopups();
        }
    }

    private void disableOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * The detector is built once with its callback and is then only enabled or disabled.
     */
    final void enableOrientationListener() {
        if (orientationListener == null) {
            orientationListener = new OrientationDetector(this);
            orientationListener.setCallback(new OrientationChangeListener(this));
        }
        orientationListener.enable();
    }

    public void allowInterceptTouch() {
        // Anchors are skipped, so the drag layout takes touches back only for viewers.
        if (rightDragLayout != null && !isPublish) {
            rightDragLayout.requestDisallowInterceptTouchEvent(false);
        }
    }

    private void registerNetworkReceiver() {
        networkReceiver = new NetworkChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playerLayout != null) {
            playerLayout.resumePlayer();
        }
        if (ksyPlayerLayout != null) {
            ksyPlayerLayout.startPlay();
        }
        if (publishLayout != null) {
            publishLayout.onResume();
        }
        if (ksyPublishLayout != null) {
            ksyPublishLayout.onResume();
        }
        if (!isPublish() && dataManager.isRotatable() && !anchorClosed) {
            enableOrientationListener();
        }
    }

    /**
     * Set by onAnchorStatusChanged: true when the anchor goes offline and false when a new play
     * URL arrives.
     */
    private boolean anchorClosed = false;

    @Override
    protected void onPause() {
        super.onPause();
        if (playerLayout != null) {
            playerLayout.pausePlayer();
        }
        if (ksyPlayerLayout != null) {
            ksyPlayerLayout.pausePlay();
        }
        if (publishLayout != null) {
            publishLayout.onPause();
        }
        if (ksyPublishLayout != null) {
            ksyPublishLayout.onPause();
        }
        // Disabling the detector stops rotations from being applied while the activity is paused.
        disableOrientationListener();
    }

    @Override
    protected void onDestroy() {
        // The network receiver is always registered in onCreate, so unregistering it here always
        // pairs; the share receiver is unregistered only if a share dialog registered it.
        super.onDestroy();
        unregisterReceiver(networkReceiver);
        ShowService.stop(this);
        // just for publish mode
        if (ksyPublishLayout != null) {
            ksyPublishLayout.onDestroy();
        }
        if (playerLayout != null) {
            playerLayout.releasePlayer();
        }
        if (shareReceiver != null) {
            unregisterReceiver(shareReceiver);
            shareReceiver = null;
        }
    }

    public void setDragEnabled(boolean enabled) {
        rightDragLayout.setDrag(enabled);
    }

    @Override
    public void onBackPressed() {
        // 覆盖层没有处理返回键时，执行退出逻辑
        if (coverFragment == null ? true : !coverFragment.dismissPopups()) {
            if (!isPublish) {
                // lastBackPressTime starts at 0, so the first press always shows the toast; a
                // press at 10000 ms followed by one at 11500 ms (a gap of 1500 ms, under 2000)
                // exits, while a second press at 12500 ms would show the toast again.
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    ToastUtils.show(this, R.string.press_again_exit_show);
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    super.onBackPressed();
                    finish();
                }
            } else {
                // Anchors never exit straight away; the cover's exit dialog decides.
                coverFragment.showExitDialog();
            }
        }
    }

    public LiveDataManager getRoomInfo() {
        return dataManager;
    }

    /**
     * Prefers the plain pusher and falls back to the KSY one.
     */
    public void pausePublish() {
        if (publishLayout != null) {
            publishLayout.onPause();
        } else if (ksyPublishLayout != null) {
            ksyPublishLayout.pausePublish();
        }
    }

    /**
     * Forwards the track picked in onActivityResult to the KSY pusher.
     */
    private void setBackgroundMusic(String musicPath, int duration,
                                    String lrcPath) {
        ksyPublishLayout.setBackgroundMusic(musicPath, duration, lrcPath);
    }

    public void resumePublish() {
        if (publishLayout != null) {
            publishLayout.onResume();
        } else if (ksyPublishLayout != null) {
            ksyPublishLayout.resumePublish();
        }
    }

    /**
     * With publishLayout present, toggleFilter is called and muted goes unused; otherwise the KSY
     * pusher receives muted.
     */
    public void setMicMuted(boolean muted) {
        if (publishLayout != null) {
            publishLayout.toggleFilter();
        } else if (ksyPublishLayout != null) {
            ksyPublishLayout.setMicMuted(muted);
        }
    }

    public String getUserToken() {
        // UserPrefs is read again on each call until it returns a non-empty token, which is then
        // cached.
        if (TextUtils.isEmpty(userToken)) {
            userToken = UserPrefs.getToken();
        }
        if (TextUtils.isEmpty(userToken)) {
            // 未登录时显示登录提示
            LoginDialog.show(this, R.string.login_hints);
            return null;
        } else {
            return userToken;
        }
    }

    /**
     * The logged-in user's id; without a login, the login hint is shown and null is returned.
     */
    public String getUserIdOrShowLogin() {
        return getUserToken() == null ? null : dataManager.getUserId();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_PICK_MUSIC goes to the pusher, 134 to the portrait cover and 10103 or 10104 to
        // the share dialog, each only if that target exists; super is always called afterwards.
        switch (requestCode) {
            case REQUEST_PICK_MUSIC:
                if (data != null) {
                    String musicPath = data.getStringExtra("musicPath");
                    int duration = data.getIntExtra("musicDuration", 0);
                    String lrcPath = data.getStringExtra("lrcPath");
                    setBackgroundMusic(musicPath, duration, lrcPath);
                }
                break;
            case 134:
                if (overlayFragment != null) {
                    overlayFragment.handleActivityResult(requestCode, resultCode, data);
                }
                break;
            case 10103:
            case 10104:
                if (shareDialog != null) {
                    shareDialog.onShareResult(requestCode, resultCode, data);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示充值对话框
     *
     * @param title       提示文字资源ID
     * @param requestType 传给充值按钮回调的参数
     */
    public void showRechargeDialog(int title, int requestType) {
        // The title passed to the first call stays the dialog's title; later calls change only the
        // message and the requestType carried by a new confirm listener.
        if (rechargeDialog == null) {
            rechargeDialog = new ConfirmDialog(this, title, R.string.back, R.string.recharge_now);
        }
        rechargeDialog.setOnConfirmListener(new RechargeListener(this, requestType));
        rechargeDialog.setMessage(getString(title));
        rechargeDialog.show();
    }

    public void onAnchorStatusChanged(CustomRoomBroadcastMessage.AnchorStatusChangeBC bc) {
        // A null message or type 0 takes the offline path; type 1 is the online path, and any
        // other type is ignored.
        if (bc == null || bc.type == 0) {// 主播离线
            anchorClosed = true;
            disableOrientationListener();
            if (playerLayout != null) {
                playerLayout.stopPlayback();
            } else if (ksyPlayerLayout != null) {
                ksyPlayerLayout.pausePlay();
            }
            // A landscape room goes back to portrait before the rest view is shown.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setOrientation(0);
            }
            // On the LivePlayerLayout path the cover is hidden and replaced by the rest view with
            // its text, and dragging is turned off.
            if (overStatusView != null) {
                FragmentTransaction fmTrans = getSupportFragmentManager().beginTransaction();
                fmTrans.hide(coverFragment);
                fmTrans.commitAllowingStateLoss();
                overStatusView.setupAnchorRest(dataManager);
                overStatusView.setVisibility(View.VISIBLE);
                overStatusView.setTime("敬请期待");
                rightDragLayout.setDrag(false);
            }
        } else if (bc.type == 1) {// 主播上线
            // A pushType of "1" preloads the room again instead of playing here; otherwise a
            // non-empty rUrl restarts playback for viewers.
            if (TextUtils.equals(bc.pushType, "1")) { // pushType 为 1 时重新进入房间
                LivePreloader.preLoadRoom(dataManager.getRoomId(), getRoomName(), this, true);
            } else if (!TextUtils.isEmpty(bc.rUrl)) { // 开始播放
                if (!isPublish) {
                    anchorClosed = false;
                    enableOrientationListener();
                    overStatusView.showPrepare();
                    // The new play and audio URLs are stored in the shared preload info so that
                    // later reads in the room see them.
                    dataManager.preLoadInfo.setrUrl(bc.rUrl);
                    dataManager.preLoadInfo.setAudioUrl(bc.audio);
                    Logger.e("xx", "onChangeShowStatus type=1");
                    if (playerLayout != null) {
                        playerLayout.startPlay(bc.rUrl);
                    }
                }
            }
        }
    }

    /**
     * Only in publish mode with publishLayout present is anything released, and then publishLayout
     * is the one released.
     */
    public void releasePublish() {
        if (isPublish && publishLayout != null) {
            if (publishLayout != null) {
                publishLayout.release();
            } else if (ksyPublishLayout != null) {
                ksyPublishLayout.stopPublish();
            }
        }
    }

    /**
     * Messages are dropped when no cover has been installed yet.
     */
    public void showCoverMessage(String message, int rtId) {
        if (coverFragment != null) {
            coverFragment.showMessage(message, rtId);
        }
    }

    public boolean isFrontCameraAble() {
        return frontCameraAble;
    }

    @Override
    public void onClick(View v) {
        // The close button lets an anchor confirm through the exit dialog, while a viewer leaves
        // at once.
        switch (v.getId()) {
            case R.id.iv_close:
                if (isPublish()) {
                    coverFragment.showExitDialog();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 打开观看直播
     *
     * @param context context
     * @param info preloadinfo
     * @param ip IP
     */
    public static void start(Context context, PreLoadInfo info, String ip) {
        // The viewer entry: initRoomData reads the room id and name from the serialized preload
        // info under "preinfo".
        Intent intent = new Intent(context, PhoneLiveActivity.class);
        intent.putExtra("preinfo", info);
        intent.putExtra("ip", ip);
        // NEW_TASK lets contexts that are not activities start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开主播推流页面
     *
     * @param context context
     * @param roomId roomid
     * @param ip IP
     * @param roomName 房间名
     * @param rtmpUrl 推流地址
     * @param frontCameraAble 是否可切换摄像头
     */
    public static void startPublish(Context context, String roomId, String ip, String rtmpUrl, String pushStreamName,
                                    String roomName, String anchorName, String roomLocation, String beansum,
                                    boolean frontCameraAble) {
        // Starts publishing in portrait.
        startPublish(context, roomId, ip, rtmpUrl, pushStreamName, roomName, anchorName, roomLocation,
                beansum, frontCameraAble, false);
    }

    /**
     * Each extra written here is read back by initRoomData, initPlayerLayout or restartLive.
     */
    public static void startPublish(Context context, String roomId, String ip, String rtmpUrl, String pushStreamName,
                                    String roomName, String anchorName, String roomLocation, String beansum,
                                    boolean frontCameraAble, boolean isLandscape) {
        Intent intent = new Intent(context, PhoneLiveActivity.class);
        intent.putExtra(ROOM_ID_EXTRA, roomId);
        intent.putExtra(IP_EXTRA, ip);
        intent.putExtra(BEANSUM_EXTRA, beansum);
        intent.putExtra(RTMP_URL_EXTRA, rtmpUrl);
        intent.putExtra(IS_PUBLISH_EXTRA, true);
        intent.putExtra(ANCHOR_NAME_EXTRA, anchorName);
        intent.putExtra(ROOM_NAME_EXTRA, roomName);
        intent.putExtra(ROOM_LOCATION_EXTRA, roomLocation);
        intent.putExtra(FRONT_CAMERA_ABLE_EXTRA, frontCameraAble);
        intent.putExtra(PUSH_STREAM_NAME_EXTRA, pushStreamName);
        intent.putExtra(PUSH_LANDSCAPE_EXTRA, isLandscape);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void restartLive(boolean isLandscape) {
        Intent intent = getIntent();
        // The relaunch always flips the current push direction taken from the intent and copies
        // every other extra as it was.
        boolean currentLandscape = intent.getBooleanExtra(PUSH_LANDSCAPE_EXTRA, false);
        // 以相反的推流方向重新打开推流页面
        startPublish(this, intent.getStringExtra(ROOM_ID_EXTRA),
                intent.getStringExtra(IP_EXTRA),
                intent.getStringExtra(RTMP_URL_EXTRA),
                intent.getStringExtra(PUSH_STREAM_NAME_EXTRA),
                intent.getStringExtra(ROOM_NAME_EXTRA),
                intent.getStringExtra(ANCHOR_NAME_EXTRA),
                intent.getStringExtra(ROOM_LOCATION_EXTRA),
                intent.getStringExtra(BEANSUM_EXTRA),
                intent.getBooleanExtra(FRONT_CAMERA_ABLE_EXTRA, true),
                !currentLandscape);
        // The new activity is started before this one finishes.
        finish();
    }

    @Override
    public void finish() {
        // Besides finishing, it stops ShowService and kills this process, so every singleton state
        // such as LiveDataManager is lost on exit.
        super.finish();
        ShowService.stop(this);
        Process.killProcess(Process.myPid());
    }

    public ChatListener getCoverFragment() {
        return coverFragment;
    }

    public LiveShareHelper getOverlayFragment() {
        return overlayFragment;
    }

    public GuardDialog getCoverTransFragment() {
        return coverTransFragment;
    }

    /**
     * 状态打点上报
     *
     * @param isAudio  是否为音频模式
     * @param coderate 码率
     * @param playTime 缓冲时长
     */
    public void reportStat(boolean isAudio, int coderate, int playTime) {
        if (dataManager == null) {
            return;
        }
        TreeMap<String, String> params = new TreeMap<>();
        params.put("rid", dataManager.getRoomId());
        if (!TextUtils.isEmpty(dataManager.getUserId())) {
            // An empty user id is reported as "-1".
            params.put("uid", dataManager.getUserId());
        } else {
            params.put("uid", "-1");
        }
        params.put("coderate", coderate + "");
        params.put("resolution", DeviceInfo.getInstance().getScreenWidth() + "*" + DeviceInfo.getInstance().getScreenHeight());
        params.put("buffer", playTime + "");
        // Audio mode sends "a" and adds pushType "3"; video mode sends "v" without a pushType.
        params.put("mode", isAudio ? "a" : "v");
        if (isAudio) {
            params.put("pushType", "3");
        }
        params.put("network", DeviceInfo.getInstance().getNetworkName());
        params.put("code", "9");


        String cdnIP = "";
        // The play URL is split on "?"/"&" and then "=", and only the exact key "cip" matches. For
        // example, "a=1&cip=x&b=2" gives cdnip "x". The cdnip field is omitted when the URL is
        // empty or has no cip key.
        if (!TextUtils.isEmpty(dataManager.getPlayUrl())) {
            String[] params2 = dataManager.getPlayUrl().split("[?&]");
            for (String qpp : params2) {
                if (!TextUtils.isEmpty(qpp)) {
                    String qppKV[] = qpp.split("=");
                    if (qppKV.length > 1 && TextUtils.equals(qppKV[0], "cip")) {
                        cdnIP = qppKV[1];
                        break;
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(cdnIP)) {
            params.put("cdnip", cdnIP);
        }

        params.put("plat", "android");
        params.put("ver", DeviceInfo.getInstance().getVersionName());
        params.put("os", "" + DeviceInfo.getInstance().getOsVersion());

        String model = DeviceInfo.getInstance().getModel();
        // The literal value "model", like "imei" and "mac" below, leaves that field out; spaces
        // become %20, so "Pixel 7" is sent as "Pixel%207".
        if (!"model".equals(model)) {
            if (model.contains(" ")) {
                model = model.replace(" ", "%20");
            }
            params.put("model", model);
        }


        String deviceId = DeviceInfo.getInstance().getImei();
        if (!"imei".equals(deviceId)) {
            params.put("uniqId", deviceId);
        }


        String mac = DeviceInfo.getInstance().getMac();
        if (!"mac".equals(mac)) {
            params.put("mac", mac);
        }


        String statUrl = UrlUtil.buildUrl("http://stat.example/stat.gif", params);

        Logger.d(TAG, "url : " + statUrl);

        // Volley issues the request on the SessionManager queue; success and failure are only
        // logged.
        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(statUrl,
                new StatsResponseListener(this), new StatsErrorListener(this));
        SessionManager.getInstance().add(request);

    }

    public void showShareDialog(boolean shareFlag) {
        // Report parameters are set only when the dialog is first built, so they keep the anchor
        // id, rank, push mode and room id read then; later calls only change shareFlag.
        if (shareDialog == null) {
            shareDialog = new ShareDialog2(this, shareFlag);
            // 直播分享统计
            shareDialog.setReportParams(StatsParams.getInstance().
                    // 主播id
                            withParam("anchorId", dataManager.getAnchorUid()).
                            // 主播排名
                            withParam("aRank", dataManager.getAnchorLevel() + "").
                            // 流类型
                            withParam("pushType", dataManager.getPushMode() + "").
                            // 房间号
                            withParam("roomId", dataManager.getRoomId()));
            // The share receiver is registered once, together with the first dialog.
            if (shareReceiver == null) {
                registerShareReceiver();
            }
        } else {
            shareDialog.setShareFlag(shareFlag);
        }
        shareDialog.show();
        if (coverFragment != null) {
            // Tells the cover that the share dialog is showing.
            coverFragment.onShareShown();
        }
    }

    private void registerShareReceiver() {
        shareReceiver = new ShareReceiver(this);
        // Listens for the share result broadcast that ShareReceiver passes to handleShareResult.
        registerReceiver(shareReceiver, new IntentFilter("com.sohu.qianfan.extension.share"));
    }

    final void requestAnchorInfo() {
        // Without an anchor uid no request is sent.
        if (!TextUtils.isEmpty(dataManager.getAnchorUid())) {
            TreeMap<String, String> paramsMap = new TreeMap<>();
            paramsMap.put("anchorId", dataManager.getAnchorUid());
            paramsMap.put("uid", dataManager.getUserId());
            ApiRequest.getAnchorInfo(
                    new AnchorInfoSuccessListener(this),
                    new AnchorInfoErrorListener(this), paramsMap);
        }
    }

    /** The room's name as the intent or the preload gave it. */
    private String getRoomName() {
        return dataManager.preLoadInfo == null ? null : dataManager.preLoadInfo.getName();
    }

    /** The cover swiped off the video closes what it had open; swiped back, the viewer may drag again. */
    static class CoverStateChangeImpl implements RightDragLayout.CoverStateChangeListener {
        private final PhoneLiveActivity activity;

        CoverStateChangeImpl(PhoneLiveActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCoverStateChanged(boolean covered) {
            if (!covered) {
                activity.dismissDialogs();
            } else {
                activity.allowInterceptTouch();
            }
        }
    }

    /** Reads the viewer's cached account values (id, nickname, coins) off the main thread. */
    static class InitRoomTask extends android.os.AsyncTask<Void, Void, Void> {
        private final PhoneLiveActivity activity;

        InitRoomTask(PhoneLiveActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            LiveDataManager data = activity.dataManager;
            data.getUserId();
            data.getClientId();
            data.getCoinCount();
            return null;
        }
    }

    /**
     * The room's entry answer ({"status":200,"message":{show}}): the show is kept, the cover comes
     * up, the cellular tip shows if needed and the anchor's card is asked for.
     */
    static class RoomInfoSuccessListener implements com.android.volley.Response.Listener<String> {
        private final PhoneLiveActivity activity;

        RoomInfoSuccessListener(PhoneLiveActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(String response) {
            // A response that arrives while the activity is finishing is dropped.
            if (activity.isFinishing()) {
                return;
            }
            try {
                org.json.JSONObject json = new org.json.JSONObject(response);
                // A status other than 200 shows the server's message and stops, so the cover and
                // anchor request never happen.
                if (json.optInt("status") != 200) {
                    ToastUtils.show(activity, json.optString("message"));
                    return;
                }
                org.json.JSONObject message = json.optJSONObject("message");
                // A missing message object skips storing the show but still lets the cover come up
                // below.
                if (message != null) {
                    activity.dataManager.setShowMessage(new com.google.gson.Gson().fromJson(message.toString(),
                            com.sohu.qianfan.bean.ShowMessageBean.class));
                    activity.dataManager.setLoaded(true);
                }
            } catch (Exception e) {
                Logger.e(activity.TAG, "room info unreadable: " + response);
                ToastUtils.show(activity, R.string.net_error);
                return;
            }
            activity.resetOverlay();
            activity.checkCellularTips();
            activity.requestAnchorInfo();
        }
    }

    static class RoomInfoErrorListener implements com.android.volley.Response.ErrorListener {
        private final PhoneLiveActivity activity;

        RoomInfoErrorListener(PhoneLiveActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(com.android.volley.VolleyError error) {
            // There is no retry, so the room stays without a cover after this error.
            ToastUtils.show(activity, R.string.net_error);
        }
    }

    static class HideNetTipsTask implements Runnable {
        private final PhoneLiveActivity activity;

        HideNetTipsTask(PhoneLiveActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Hides the tip if it was inflated; more than one of these tasks may run, and each
            // hides it again.
            if (activity.netTipsView != null) {
                activity.netTipsView.setVisibility(View.GONE);
            }
        }
    }

    /** Back in portrait, full screen ends once the rotation has happened. */
    static class RestoreOrientationTask implements Runnable {
        private final PhoneLiveActivity activity;

        RestoreOrientationTask(PhoneLiveActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Restores the status bar and its insets once portrait is back.
            activity.setFullScreen(false);
        }
    }

    /** The device turned: the room follows (0 portrait, 1 landscape, 3 reverse landscape). */
    static class OrientationChangeListener implements OrientationDetector.OrientationCallback {
        private final PhoneLiveActivity activity;

        OrientationChangeListener(PhoneLiveActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onOrientationChanged2(int index) {
            // Passes the index straight to setOrientation.
            activity.setOrientation(index);
        }

        @Override
        public void onRotationSettled(int rotate) {
            // Once the rotation settles, a viewer's drag layout may intercept touches again.
            activity.allowInterceptTouch();
        }
    }

    /** Network changes reach the player (it stops, warns of cellular or reconnects on wifi) or the pusher. */
    static class NetworkChangeReceiver extends BroadcastReceiver {
        private final PhoneLiveActivity activity;

        NetworkChangeReceiver(PhoneLiveActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the plain player and pusher receive network changes; the KSY layouts get none
            // from here.
            if (activity.playerLayout != null) {
                activity.playerLayout.onConnectivityChanged(context, intent);
            }
            if (activity.publishLayout != null) {
                activity.publishLayout.onConnectivityChanged(context, intent);
            }
        }
    }

    /** The recharge dialog's confirm opens the recharge screen for the room. */
    static class RechargeListener implements ConfirmDialog.OnConfirmListener {
        private final PhoneLiveActivity activity;
        private final int requestType;

        RechargeListener(PhoneLiveActivity activity, int requestType) {
            this.activity = activity;
            this.requestType = requestType;
        }

        @Override
        public void onConfirm() {
            // requestType is only logged; the recharge screen opens with the same fixed source
            // string whatever it is.
            Logger.d(activity.TAG, "recharge after code " + requestType);
            // Dismisses the activity's shared dialog before opening the recharge screen.
            activity.rechargeDialog.dismiss();
            RechargeActivity.openRecharge(activity, "room|pay", 0L);
        }
    }

    static class StatsResponseListener implements com.android.volley.Response.Listener<String> {
        private final PhoneLiveActivity activity;

        StatsResponseListener(PhoneLiveActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(String response) {
            // The stat response body is not read.
            Logger.d(activity.TAG, "stat reported");
        }
    }

    static class StatsErrorListener implements com.android.volley.Response.ErrorListener {
        private final PhoneLiveActivity activity;

        StatsErrorListener(PhoneLiveActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(com.android.volley.VolleyError error) {
            // A failed report is logged only and not retried.
            Logger.d(activity.TAG, "stat report failed");
        }
    }

    /** A share's result broadcast ("share_result"); handleShareResult acts on a success. */
    static class ShareReceiver extends BroadcastReceiver {
        private final PhoneLiveActivity activity;

        ShareReceiver(PhoneLiveActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as 0, which handleShareResult ignores.
            activity.handleShareResult(intent.getIntExtra("share_result", 0));
        }
    }

    /**
     * The anchor's card ({"status":200,"message":{...}}): the rest view shows it if it is up.
     */
    static class AnchorInfoSuccessListener implements com.android.volley.Response.Listener<String> {
        private final PhoneLiveActivity activity;

        AnchorInfoSuccessListener(PhoneLiveActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(String response) {
            // The response body is not parsed here; the rest view is rebound from dataManager only
            // while it is visible.
            if (activity.overStatusView != null && activity.overStatusView.getVisibility() == View.VISIBLE) {
                activity.overStatusView.bindData(activity.dataManager);
            }
        }
    }

    static class AnchorInfoErrorListener implements com.android.volley.Response.ErrorListener {
        private final PhoneLiveActivity activity;

        AnchorInfoErrorListener(PhoneLiveActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(com.android.volley.VolleyError error) {
            // The failure is logged only, and the rest view keeps whatever it showed.
            Logger.d(activity.TAG, "anchor info failed");
        }
    }
}
