/*
 * Base screen for watching a live room. onCreate sets up the shared LiveDataManager and a
 * LivePlayerController, copies the launch intent into the manager, builds the layout and then
 * starts the player. The default layout puts one content fragment, chosen by room kind and live
 * type, into a full-screen frame and requests the room's show message, retrying network failures
 * up to three times and giving a matching reply to the fragment. Screens that page between rooms
 * use the pager, the adapter and the neighbour callbacks instead. EventCenter events reach the
 * player controller, back presses pass through several handlers before a double-press exit, and
 * finish ends the whole process.
 */
package com.sohu.qianfan.live.base;

import app.live.controller.EventCenter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sohu.player.DLog;
import com.sohu.player.DecSohuBinaryFile;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.bean.ShowMessageBean;
import com.sohu.qianfan.im2.view.ImTouchFilter;
import com.sohu.qianfan.live.ui.manager.GameSdkManager;
import com.sohu.qianfan.live.ui.manager.LiveCallbackRegistry;
import app.live.controller.LiveDataManager;
import com.sohu.qianfan.live.ui.manager.LiveSessionManager;
import com.sohu.qianfan.live.ui.player.ForePlayerService;
import app.dialog.LoginDialog;
import app.net.ResponseCallback;
import com.sohu.qianfan.utils.ApiRequests;
import com.sohu.qianfan.utils.LiveApi;
import com.sohu.qianfan.utils.LivePreloader;
import com.sohu.qianfan.utils.custom.VerticalViewPager;

import cache.LiveCache;
import dialog.ExitConfirmDialog;
import fragment.AlternateLiveFragment;
import fragment.DefaultLiveFragment;
import fragment.SpecialLiveFragment;
import app.log.qf.Logger;
import monitor.ErrorReporter;
import monitor.LiveMonitor;
import overlay.OverlayManager;

import java.util.TreeMap;

public abstract class BaseLiveShowActivity extends FragmentActivity implements EventCenter.EventCallback,
        LiveRoomFragment.OnFragmentReadyListener {
    /**
     * Hot-patch hook. When it is set and PatchProxy supports a method's index, the method's
     * arguments go to the patch and its own body is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Process-wide singleton taken in initManagers. It holds the room ids, user, live data and
     * flags that nearly every method here reads.
     */
    protected LiveDataManager roomManager;
    protected FrameLayout contentLayout;
    /**
     * Created by initManagers. onResume, onPause, onEvent and back handling all use it without a
     * null check, so it must exist before they run.
     */
    protected LivePlayerController playerController;
    /**
     * Time of the last back press that showed the exit toast. A second press within 2000 ms of it
     * leaves the room.
     */
    private long lastBackPressTime = 0L;
    /**
     * Caps automatic re-requests after a network failure. With 3, one request plus up to three
     * retries are made before giving up.
     */
    private final int maxRetryCount = 3;
    /**
     * Reset to 0 by reloadData and raised by onFail, so each reload gets its own retry budget.
     */
    private int retryCount;
    /**
     * Set by createFragment. The request callbacks, volume control, room switching and back
     * handling all use it.
     */
    protected BaseLiveFragment liveFragment;
    /**
     * Status codes from the show-message request: 304 kicks the viewer out and 305 asks them to
     * log in.
     */
    private final int kickOutCode = 304;
    private final int loginRequiredCode = 305;
    /**
     * The room pager, for a screen that pages between rooms: one LiveRoomFragment per page.
     */
    VerticalViewPager viewPager;
    LiveRoomPagerAdapter pagerAdapter;
    /**
     * Stays -1 until selectPage or loadPage records a page.
     */
    int currentPosition = -1;
    BroadcastReceiver loginReceiver;
    View cellularTipsView;
    /**
     * The progress bar added by showLoading, or null when none is showing.
     */
    View loadingView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 3503)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, patchRedirect, false, 3503);
            return;
        }
        super.onCreate(savedInstanceState);
        // Order matters here. The managers must exist before parseIntent writes into roomManager,
        // and the layout and first request in onLiveInit run before the player controller starts.
        initManagers();
        parseIntent();
        onLiveInit();
        playerController.onCreate();
    }

    /**
     * Fills only fields that are still null, so getPlayerService can call it again without
     * replacing the controller or manager.
     */
    private void initManagers() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3504)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 3504);
            return;
        }
        if (roomManager == null) {
            roomManager = LiveDataManager.getInstance();
        }
        if (playerController == null) {
            playerController = new LivePlayerController(this);
        }
    }

    @Override
    protected void onResume() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3505)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 3505);
            return;
        }
        super.onResume();
        playerController.onResume();
        // false means resume. Playback resumes after the controller's own onResume, and subclasses
        // then get onLiveResume.
        setPlayingState(false);
        onLiveResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback whenever the screen leaves the foreground.
        setPlayingState(true);
    }

    /**
     * The screen went to the background (pause true) or came back: the room's playback follows.
     */
    protected void setPlayingState(boolean pause) {
        if (pause) {
            playerController.playerService.pause();
        } else {
            playerController.playerService.resume();
        }
    }

    /**
     * Runs in onCreate once the intent is read, before the player starts: the screen's layout.
     */
    protected void onLiveInit() {
        initLayout();
    }

    /**
     * The screen's layout: by default one room, its content fragment in a full-screen frame, with the
     * room's info requested at once. A screen that pages between rooms builds its own.
     */
    protected void initLayout() {
        // The frame takes fl_base_live_layout as its id because setContentFragment places
        // fragments into the container with that id.
        contentLayout = new FrameLayout(this);
        contentLayout.setId(R.id.fl_base_live_layout);
        setContentView(contentLayout);
        // createFragment also stores the fragment in liveFragment, which the request callbacks use
        // later.
        setContentFragment(createFragment());
        initLive();
    }

    /**
     * Each time the screen comes back, after the player resumed.
     */
    protected void onLiveResume() {
    }

    /**
     * The page went full screen (landscape) or back, as the room's "toggle_page_full" event says.
     */
    protected void onFullScreenChanged(boolean fullScreen) {
    }

    /**
     * Starts the room in the content fragment: its info is requested.
     */
    protected void initLive() {
        reloadData();
    }

    /**
     * A spinner over the content while a room loads.
     */
    protected void showLoading(boolean show) {
        // Hiding removes the spinner and forgets it, so a later show creates a new one.
        if (!show) {
            removeLoadingView();
            return;
        }
        // A spinner is added only when none exists and the frame is built, so repeated show calls
        // keep the one already present.
        if (loadingView == null && contentLayout != null) {
            loadingView = new ProgressBar(this);
            contentLayout.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    protected void setContentFragment(BaseLiveFragment fragment) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{fragment}, this, patchRedirect, false, 3506)) {
            PatchProxy.accessDispatchVoid(new Object[]{fragment}, this, patchRedirect, false, 3506);
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes any fragment already in the container, so only one content fragment
        // stays in place.
        ft.replace(R.id.fl_base_live_layout, fragment);
        ft.show(fragment);
        // commit schedules the transaction, so the fragment's views do not exist yet when this
        // returns.
        ft.commit();
    }


    private void parseIntent() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3507)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 3507);
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            // The extras may hold app classes, so the QianFanContext class loader is set before
            // any parcelable is read.
            intent.setExtrasClassLoader(QianFanContext.class.getClassLoader());
            roomManager.setPublish(intent.getBooleanExtra("EXTRA_IS_PUBLISH", false));
            String ip = intent.getStringExtra("ip");
            android.os.Parcelable extra = intent.getParcelableExtra("EXTRA_LIVE_INFO");
            // Charge info and plain live data share the "EXTRA_LIVE_INFO" key. The runtime type of
            // the parcelable decides which path runs.
            if (extra instanceof com.sohu.qianfan.bean.ChargeAnchorInfo) {
                // A private show is started with its charge info (lock code, price, paid or not).
                roomManager.setAnchorInfo((com.sohu.qianfan.bean.ChargeAnchorInfo) extra);
                roomManager.setEnterTime(System.currentTimeMillis());
                // This path returns early and leaves the ip, the live data and the debug-log
                // settings untouched.
                return;
            }
            // Any extra that is not charge info is cast to BaseLiveData, and data.isDebug is read
            // below, so the intent must carry one of the two.
            BaseLiveData data = (BaseLiveData) extra;
            roomManager.setIp(ip);
            roomManager.setLiveData(data);
            roomManager.setEnterTime(System.currentTimeMillis());
            DecSohuBinaryFile.dec2SBF(QianFanContext.getContext(), null);
            // The live data's debug flag switches the player's DLog output on or off.
            DLog.setDLog(data.isDebug);
            DLog.setSHOW_LOG(data.isDebug);
        }
    }

    protected void reloadData() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3508)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 3508);
            return;
        }
        // Zeroing the counter first gives each new load three retries. onFail calls
        // requestShowMessage directly, so its retries keep counting up.
        retryCount = 0;
        requestShowMessage();
    }

    private void requestShowMessage() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3509)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 3509);
            return;
        }
        // TreeMap keeps the parameters in key order, roomId before userId.
        TreeMap<String, String> params = new TreeMap<>();
        final String roomId;
        // An alternate room is queried by its alternate id. The final value is captured by the
        // callback so the reply can be checked against it.
        if (roomManager.isAlternateRoom()) {
            roomId = roomManager.getAlternateRoomId();
        } else {
            roomId = roomManager.getRoomId();
        }
        params.put("userId", roomManager.getUserId());
        params.put("roomId", roomId);
        LiveApi.getShowMessage(params, new ResponseCallback() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onSuccess(Object obj) throws Exception {
                handleRoomInfo((ShowMessageBean) obj);
            }

            public void handleRoomInfo(ShowMessageBean bean) throws Exception {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{bean}, this, patchRedirect, false, 3498)) {
                    PatchProxy.accessDispatchVoid(new Object[]{bean}, this, patchRedirect, false, 3498);
                    return;
                }
                // A reply for any other room, such as one arriving after a room switch, is
                // dropped. Only the requested room's data reaches the manager and the fragment.
                if (TextUtils.equals(bean.getAnchor().getRoomId(), roomId)) {
                    LiveApi.setAnchorUid(bean.getAnchor().getUid());
                    roomManager.setShowMessage(bean);
                    liveFragment.onShowMessage(bean);

                }
            }

            @Override
            public void onError(int statusCode, String msg) throws Exception {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{statusCode, msg}, this, patchRedirect, false, 3499)) {
                    PatchProxy.accessDispatchVoid(new Object[]{statusCode, msg}, this, patchRedirect, false, 3499);
                    return;
                }
                // 304 shows the kick-out toast and closes the screen one second later. 305 opens
                // the login dialog with the server message and tells the fragment. Any other code
                // only shows the message.
                if (kickOutCode == statusCode) {
                    ToastUtil.show(R.string.you_have_been_kick_out);
                    finishDelayed(1000);
                } else if (statusCode == loginRequiredCode) {
                    LoginDialog.show(BaseLiveShowActivity.this, msg);
                    liveFragment.onLoginRequired();
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{throwable}, this, patchRedirect, false, 3500)) {
                    PatchProxy.accessDispatchVoid(new Object[]{throwable}, this, patchRedirect, false, 3500);
                    return;
                }
                // Example: with maxRetryCount 3, failures at retryCount 0, 1 and 2 each
                // re-request. The fourth failure, at 3, shows the network error and reports the
                // throwable with " retry : 3".
                if (retryCount < maxRetryCount) {
                    retryCount++;
                    requestShowMessage();
                } else {
                    ToastUtil.show(R.string.net_error);
                    ErrorReporter.report(throwable.toString() + " retry : " + retryCount);
                }
            }

            @Override
            public void onFinish() {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3501)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 3501);
                    return;
                }
                // The session manager is told the request finished only while the room is not yet
                // ready.
                if (!LiveDataManager.getInstance().isRoomReady()) {
                    LiveSessionManager.getInstance().onRequestFinished();
                }
            }
        });
    }

    protected BaseLiveFragment createFragment() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3510)) {
            return (BaseLiveFragment) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3510);
        }
        // Special rooms always get SpecialLiveFragment. Otherwise live type 2 or 3 gets
        // AlternateLiveFragment and every other type gets DefaultLiveFragment.
        if (isSpecialRoom()) {
            liveFragment = new SpecialLiveFragment();
        } else {
            switch (getLiveType()) {
                case 2:
                case 3:
                    liveFragment = new AlternateLiveFragment();
                    break;
                default:
                    liveFragment = new DefaultLiveFragment();
                    break;
            }
        }
        return liveFragment;
    }

    protected void setVolumeMuted(boolean mute) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{mute}, this, patchRedirect, false, 3511)) {
            PatchProxy.accessDispatchVoid(new Object[]{mute}, this, patchRedirect, false, 3511);
            return;
        }
        // Nothing is sent before a fragment exists. After that, a global adjust_media_volume event
        // carries 0 to mute or 1 to unmute.
        if (liveFragment != null) {
            if (mute) {
                EventCenter.getInstance().dispatchGlobal("adjust_media_volume", 0);
            } else {
                EventCenter.getInstance().dispatchGlobal("adjust_media_volume", 1);
            }
        }
    }

    protected void onRoomSwitched(String roomId) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{roomId}, this, patchRedirect, false, 3512)) {
            PatchProxy.accessDispatchVoid(new Object[]{roomId}, this, patchRedirect, false, 3512);
            return;
        }
        // The fragment clears its state before the new room's info is requested into it.
        liveFragment.reset();
        reloadData();
    }

    public int getLiveType() {
        // Read from roomManager, which parseIntent filled from the intent, so the result follows
        // the launch data.
        return patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3513) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3513)).intValue() : roomManager.getLiveType();
    }

    @NonNull
    public ForePlayerService getPlayerService() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3514)) {
            return (ForePlayerService) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3514);
        }
        // Calling initManagers lets this work even before onCreate has run, by creating the
        // controller if it is missing.
        initManagers();
        return playerController.playerService;
    }

    protected boolean isSpecialRoom() {
        return patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3515) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3515)).booleanValue() : roomManager.isSpecialRoom();
    }

    protected void toggleContentView(boolean show) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{show}, this, patchRedirect, false, 3516)) {
            PatchProxy.accessDispatchVoid(new Object[]{show}, this, patchRedirect, false, 3516);
            return;
        }
        if (show) {
            playerController.attachTo(contentLayout);
        } else {
            playerController.detachFrom(contentLayout);
        }
    }

    /**
     * The screen closes: the player leaves the content and the room's fragment is cleared.
     */
    protected void releaseResources() {
        toggleContentView(false);
        if (liveFragment != null) {
            liveFragment.reset();
        }
    }

    @Override
    public void onEvent(String key, Object... data) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{key, data}, this, patchRedirect, false, 3517)) {
            PatchProxy.accessDispatchVoid(new Object[]{key, data}, this, patchRedirect, false, 3517);
            return;
        }
        // Only a toggle_page_full event whose first value is a Boolean reaches
        // onFullScreenChanged. Every event, that one included, also goes to the player controller.
        if ("toggle_page_full".equals(key) && data != null && data.length > 0 && data[0] instanceof Boolean) {
            onFullScreenChanged((Boolean) data[0]);
        }
        playerController.onOperation(key, data);
    }

    @Override
    protected void onDestroy() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3518)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 3518);
            return;
        }
        super.onDestroy();
        // Teardown runs in order: the content fragment and the player first, then the shared
        // manager, callback registry, cache and monitor are reset so the next room starts empty.
        releaseResources();
        if (playerController != null) {
            playerController.onDestroy();
        }
        LiveDataManager.getInstance().reset();
        LiveCallbackRegistry.getInstance().setCallback(null);
        LiveCache.clear();
        LiveMonitor.getInstance().stop();
    }

    @Override
    public void onBackPressed() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3519)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 3519);
            return;
        }
        // Back is taken by the first handler that claims it, in this order: overlays, the
        // fragment, then the room rules below.
        if (OverlayManager.handleBackPressed()) {
            return;
        }
        if (liveFragment != null && liveFragment.onBackPressed()) {
            return;
        }
        if (roomManager.isSpecialRoom()) {
            // In a special room this calls exitLive(false) when the manager asks for confirmation,
            // else exitLive(true).
            exitLive(roomManager.shouldConfirmExit() ? false : true);
        } else if (LiveDataManager.getInstance().isBackHandledByPlayer()) {
            playerController.onBackPressed();
        } else {
            // Example: a press at 0 ms shows the toast. A press at 1500 ms leaves, while one at
            // 2500 ms shows the toast again and restarts the window.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtil.show(R.string.press_again_exit_show);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // The session manager hears that the viewer left before the activity starts
                // closing.
                LiveSessionManager.getInstance().onLeaveRoom();
                super.onBackPressed();
                exitLive(true);
            }
        }
    }

    public void exitLive(boolean dismiss) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{dismiss}, this, patchRedirect, false, 3520)) {
            PatchProxy.accessDispatchVoid(new Object[]{dismiss}, this, patchRedirect, false, 3520);
            return;
        }
        // dismiss true closes at once. false also closes unless the room is special, in which case
        // ExitConfirmDialog is shown instead.
        if (dismiss) {
            finish();
        } else {
            if (!roomManager.isSpecialRoom()) {
                finish();
            } else {
                new ExitConfirmDialog(this).show();
            }
        }
    }

    private void finishDelayed(int millis) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{millis}, this, patchRedirect, false, 3521)) {
            PatchProxy.accessDispatchVoid(new Object[]{millis}, this, patchRedirect, false, 3521);
            return;
        }
        // The Handler is bound to the calling thread's looper, so the runnable runs on that thread
        // after the delay.
        new Handler().postDelayed(new Runnable() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void run() {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3502)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 3502);
                    return;
                }
                finish();
            }
        }, millis);
    }

    @Override
    public void finish() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3522)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 3522);
            return;
        }
        // After the normal finish, the game SDK is released and the app's own process is killed.
        // Code placed after any finish call cannot be relied on to run.
        super.finish();
        GameSdkManager.getInstance().release();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{ev}, this, patchRedirect, false, 3523)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{ev}, this, patchRedirect, false, 3523)).booleanValue();
        }
        // Only ACTION_DOWN, the start of a gesture, raises the manager's touch count by one; moves
        // and ups leave it unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && roomManager != null) {
            int count = roomManager.getTouchCount();
            roomManager.setTouchCount(++count);
        }
        // When ImTouchFilter claims the event, it is consumed here and never reaches the views.
        if (ImTouchFilter.getInstance().filter(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public static void startLiveActivity(Context context, BaseLiveData data, String ip, boolean isPublish, Class<?> livActivity) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context, data, ip, new Boolean(isPublish), livActivity}, null, patchRedirect, true, 3524)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, data, ip, new Boolean(isPublish), livActivity}, null, patchRedirect, true, 3524);
            return;
        }
        // The extra keys match the ones parseIntent reads. NEW_TASK lets a context that is not an
        // activity start the screen.
        Intent intent = new Intent(context, livActivity);
        intent.putExtra("EXTRA_LIVE_INFO", data);
        intent.putExtra("ip", ip);
        intent.putExtra("EXTRA_IS_PUBLISH", isPublish);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Logger.e("xx", "startActivity");
        context.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{intent}, this, patchRedirect, false, 3525)) {
            PatchProxy.accessDispatchVoid(new Object[]{intent}, this, patchRedirect, false, 3525);
            return;
        }
        // Every activity started from this screen slides in from the right. startActivityForResult
        // below uses the same animation.
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{intent, requestCode, options}, this, patchRedirect, false, 3526)) {
            PatchProxy.accessDispatchVoid(new Object[]{intent, requestCode, options}, this, patchRedirect, false, 3526);
            return;
        }
        super.startActivityForResult(intent, requestCode, options);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 3527)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect, false, 3527)).booleanValue();
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Intents from the screen's receiver go out as global events under their action.
     */
    void handleIntent(Context context, Intent intent) {
        // Intents without an action are ignored. Others are dispatched with the intent itself as
        // the event data.
        if (intent != null && intent.getAction() != null) {
            EventCenter.getInstance().dispatchGlobal(intent.getAction(), intent);
        }
    }

    /**
     * The pager settled on a page: its neighbours are fetched, and the page's room is loaded from them.
     */
    void selectPage(int position) {
        // The position is recorded even when no adapter is set.
        currentPosition = position;
        if (pagerAdapter == null) {
            return;
        }
        Fragment f = pagerAdapter.getItem(position);
        if (f instanceof LiveRoomFragment) {
            String roomId = ((LiveRoomFragment) f).getRoomId();
            // A page with no room id falls back to the manager's current room.
            if (TextUtils.isEmpty(roomId)) {
                roomId = roomManager.getRoomId();
            }
            if (viewPager != null) {
                // Paging is locked before the neighbour request for this room goes out.
                viewPager.setScrollDisabled(true);
            }
            ApiRequests.getNeighborAnchor(roomId, new NeighborAnchorFragmentCallback(this, roomId));
        }
    }

    void preloaderLoadLiveInfo(LiveRoomFragment fragment, String roomId, int position) {
        // The preloader resolves the room id and reports to a callback that holds this screen, the
        // page position and the fragment.
        LivePreloader.preParseRoomId(roomId, new PreLoadInfoCallback(this, position, fragment));
    }

    void removeLoadingView() {
        // The spinner is removed from whatever parent holds it, and the field is cleared even when
        // it had no parent.
        if (loadingView != null && loadingView.getParent() instanceof ViewGroup) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
        loadingView = null;
    }

    /**
     * The page at index holds the room now; its neighbours that are not ready are cleared.
     */
    void loadPage(int index) {
        currentPosition = index;
        // Jumps without animation, and only when the pager shows a different page, so a page
        // already on screen is not set again.
        if (viewPager != null && viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index, false);
        }
        if (pagerAdapter != null) {
            pagerAdapter.refreshNeighbors(index);
        }
    }

    /**
     * The viewer logged in as uid: the room's info is fetched again for that viewer.
     */
    void onRoomChanged(String uid) {
        // The uid is not used. Any login restarts the show-message request with a fresh retry
        // count.
        reloadData();
    }

    @Override
    public void onFragmentReady(LiveRoomFragment fragment) {
        // The page is marked ready before the reload, so the room's info is requested only once
        // the fragment can take it.
        fragment.setReady(true);
        reloadData();
    }

}
