/*
 * Base fragment for the live room page. It keeps a player layout, a cover layout and a top layout
 * inside a right-drag container, and reacts to lifecycle, network, anchor-status and rotation
 * changes. Subclasses supply initLayout and bindRootView. Global events are routed by onEvent to
 * drag, orientation, volume and anchor-status handlers. Rotation flows from OrientationDetector
 * callbacks into onOrientationChanged, which sets the activity's requested orientation and the
 * player's rotation, and into reportOrientation, which sends the settled angle to the server.
 * Shared room state, such as live, landscape and game flags and user and anchor ids, is read from
 * the LiveDataManager singleton.
 */
package com.sohu.qianfan.live.base;

import app.live.controller.EventCenter;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.util.NetStatusUtil;
import com.sohu.qianfan.bean.AnchorBean;
import com.sohu.qianfan.bean.AnchorCardBean;
import com.sohu.qianfan.bean.ShowMessageBean;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.live.module.gameroom.TreasureBoxFragment;
import com.sohu.qianfan.live.module.shake.view.ShakeFragment;
import com.sohu.qianfan.live.ui.LiveShowActivity;
import com.sohu.qianfan.live.ui.manager.GameSdkManager;
import com.sohu.qianfan.live.ui.manager.LiveCoverManager;
import app.live.controller.LiveDataManager;
import app.live.control.LivePlayerCallback;
import com.sohu.qianfan.live.ui.player.ForePlayerService;
import com.sohu.qianfan.live.ui.views.LiveShowPlayerCloseLayout;
import com.sohu.qianfan.live.ui.views.RightDragLayout;
import app.net.ResponseCallback;
import app.net.Response;
import com.sohu.qianfan.utils.LiveApi;
import com.sohu.qianfan.utils.OrientationDetector;

import java.util.TreeMap;

import app.log.qf.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import com.sohu.qianfan.actionhook.ExposureTracker;
import app.util.UserPrefs;

/***
 * 直播页面Fragment基类
 */
@NBSInstrumented
public abstract class BaseLiveShowFragment extends Fragment implements View.OnClickListener, EventCenter.EventCallback {

    /**
     * Set in onAttach only when the host is a BaseLiveShowActivity. The drag listener,
     * onNetworkChanged and releaseChatView use it without a null check, so they rely on such a
     * host.
     */
    protected BaseLiveShowActivity activity;
    protected BaseLiveShowPlayerLayout playerLayout;
    /**
     * releaseChatView sets this to null after storing its chat data, so several callers check it
     * before use.
     */
    protected BaseLiveShowCoverLayout coverLayout;
    /**
     * Resolved lazily by getTopLayout from the drag layout. Only handleBack reads the field
     * directly, and it tolerates null.
     */
    protected BaseLiveShowTopLayout topLayout;

    protected View rootView;
    protected LayoutInflater layoutInflater;
    protected RightDragLayout dragLayout;
    /**
     * Inflated on the first drag-state callback rather than with the layout, so it is null until
     * then; setPageFullScreen checks for that.
     */
    protected LiveShowPlayerCloseLayout playerCloseLayout;
    /**
     * The player manager the fragment hands its player layout (PlayerLayoutManager, or the link one).
     */
    protected LivePlayerCallback roomManager;

    /**
     * Player service taken from the host activity in onAttach.
     */
    public ForePlayerService forePlayer;

    /**
     * Set by suspendPlayback and consumed by the next onResume, which restarts playback once and
     * clears the flag.
     */
    private boolean resumePending = false;


    protected OrientationDetector orientationDetector;
    /**
     * With its initial -1, which is no Configuration orientation value, the check in
     * onNetworkChanged treats the page as not landscape.
     */
    protected int lastOrientation = -1;

    /**
     * 拖动时切换关闭按钮的显示
     * <p>
     * 关闭按钮在首次回调时初始化
     */
    protected RightDragLayout.CoverStateChangeListener dragListener = new RightDragLayout.CoverStateChangeListener() {
        @SuppressLint("PrivateResource")
        @Override
        public void onCoverStateChanged(final boolean hidden) {
            // The close button is added into the player layout lazily, on the first callback made
            // while the player layout exists.
            if (playerCloseLayout == null && playerLayout != null) {
                //初始化关闭按钮
                activity.getLayoutInflater().inflate(R.layout.layout_live_show_phone_close, playerLayout);
                playerCloseLayout = (LiveShowPlayerCloseLayout) playerLayout.findViewById(R.id.iv_live_show_phone_close);
                // The top margin is set once here and again by setPageFullScreen after each
                // orientation switch.
                playerCloseLayout.updateTopMargin();
                playerCloseLayout.setOnClickListener(BaseLiveShowFragment.this);
            }
            final Animation anim = hidden ? AnimationUtils.loadAnimation(activity, R.anim.abc_fade_out) : AnimationUtils.loadAnimation(activity, R.anim.abc_fade_in);
            // Visibility is applied 400 ms after the animation starts rather than at once, so a
            // fade-out plays on a still-visible view before the view becomes GONE.
            playerCloseLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playerCloseLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
                }
            }, 400);
            playerCloseLayout.startAnimation(anim);
        }
    };

    public LiveDataManager getLiveManager() {
        return LiveDataManager.getInstance();
    }


    /**
     * Called when room info arrives. It marks the cover's anchor info as loaded, builds the top
     * views, starts rotation tracking if the room qualifies, shows the cover overlay in the root's
     * parent and requests the anchor's cover image.
     */
    public void onShowMessage(final ShowMessageBean bean) {
        coverLayout.successAnchorInfo();
        getTopLayout().initViews();

        startOrientationDetector(false);
        // The cover manager needs the container view, so it is shown only once rootView is
        // attached to a parent.
        if (rootView.getParent() != null) {
            View view = (View) rootView.getParent();
            LiveCoverManager.getInstance().show(getLiveManager().getAnchorUid(), view);
        }
        if (playerLayout != null) {
            playerLayout.setAnchorLive(getLiveManager().isLive());
            Notification.Builder builder = new Notification.Builder(QianFanContext.getAppContext())
                    .setContentIntent(PendingIntent.getActivity(QianFanContext.getAppContext(), 0, new Intent(activity, LiveShowActivity.class), 0))
                    .setLargeIcon(NBSBitmapFactoryInstrumentation.decodeResource(getContext().getResources(), R.drawable.ic_push_logo_large))
                    .setContentTitle(getContext().getString(R.string.app_name))
                    .setSmallIcon(R.drawable.push_logo)
                    .setContentText(bean.getAnchor().getAname()+"正在直播中…")
                    .setWhen(System.currentTimeMillis());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            }
        }
        loadAnchorCover(bean);
    }

    /**
     * On success, stores the card's small cover on the same AnchorBean held by the message, so
     * later readers of that bean see it. A null message or anchor skips the request.
     */
    private void loadAnchorCover(ShowMessageBean bean) {
        if (bean != null) {
            final AnchorBean anchor = bean.getAnchor();
            if (anchor != null) {
                LiveApi.requestAnchorCard(anchor.getUid(), new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) throws Exception {
                        AnchorCardBean data = (AnchorCardBean) obj;
                        super.onSuccess(data);
                        anchor.setAnchorCover(data.getSmallCover());
                    }

                    @Override
                    public void onResponse(Response resp) throws Exception {
                        super.onResponse(resp);
                    }
                });
            }
        }
    }

    public void stopPlayback() {
        if (playerLayout != null) {
            playerLayout.stopPlayback();
        }
    }

    /**
     * The back press goes to the top layout first, and the cover is asked only if the top layout
     * did not consume it. The method returns true when either one handled it.
     */
    public boolean handleBack() {
        return (topLayout != null && topLayout.handleBackPressed()) || (coverLayout != null && coverLayout.onBackPressed());
    }

    /**
     * 直播过程中登录，刷新直播状态
     */
    public void onUserLoggedIn() {
        if (coverLayout != null) {
            coverLayout.onLoginSuccess();
        }
        // Logging in provides a user id, so the familiar-uid lookup, which needs both the user id
        // and the anchor id, can now run.
        fetchFamiliarUid();
    }

    /**
     * 统计fragment的生命周期
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionStopped(this.getClass().getName(), isVisible());

        super.onPause();
        // Rotation tracking is off while paused. onResume restarts it through
        // startOrientationDetector, which rechecks the live, landscape and game conditions.
        toggleOrientationDetector(false);
        onShowPaused();
    }

    @Override
    public void onResume() {
        super.onResume();
        startOrientationDetector(false);
        onShowResumed();
        // Playback restarts here only if suspendPlayback set the flag. The flag is cleared first,
        // so the restart happens once.
        if (resumePending && playerLayout != null) {
            resumePending = false;
            playerLayout.startPlayback();
        }
        // Copies the stored user id into the shared manager on every resume, so fetchFamiliarUid
        // and other readers see the current value.
        getLiveManager().setUserId(UserPrefs.getUserId());
        if (coverLayout != null) {
            coverLayout.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (coverLayout != null) {
            coverLayout.onStop();
        }
    }

    /***
     * 应用唤醒
     */
    protected void onShowResumed() {
    }

    /**
     * 应用后台
     */
    protected void onShowPaused() {
    }

    /**
     * 挂起当前播放，重新播放的时候resume
     */
    protected void suspendPlayback() {
        // The flag is set even when playerLayout is null, so a later resume still restarts
        // playback once a player layout exists.
        resumePending = true;
        if (playerLayout != null) {
            playerLayout.stopPlayback();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host leaves activity and forePlayer null.
        if (context instanceof BaseLiveShowActivity) {
            activity = (BaseLiveShowActivity) context;
            forePlayer = activity.getPlayerService();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventCenter.getInstance().addGlobalListener(this);
        // initLayout must assign rootView, because the next line searches it for the drag
        // container.
        initLayout();
        dragLayout = (RightDragLayout) rootView.findViewById(R.id.rdl_live_show_layout);
        // Subclasses receive the root only after dragLayout is set, so they may use it.
        bindRootView(rootView);
        updateLayoutHeight(false);
    }


    /**
     * Only landscape rooms are resized. Hidden makes the drag layout fill its parent; otherwise
     * its height is fixed to the manager's screenHeight. Portrait rooms keep their params.
     */
    private void updateLayoutHeight(boolean isHidden) {
        if (getLiveManager().isLandscape()) {
            if (isHidden) {
                ViewGroup.LayoutParams lp = dragLayout.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                dragLayout.setLayoutParams(lp);
            } else {
                ViewGroup.LayoutParams lp = dragLayout.getLayoutParams();
                lp.height = getLiveManager().screenHeight;
                dragLayout.setLayoutParams(lp);
            }
        }
    }

    /**
     * Whether the room's cover is on screen.
     */
    protected boolean isCoverVisible() {
        // False both after the cover was released and when the cover or any ancestor is not
        // visible.
        return coverLayout != null && coverLayout.isShown();
    }

    protected void setDragEnabled(boolean enabled) {
        if (dragLayout != null) {
            dragLayout.setDrag(enabled);
        }
    }

    protected void setDragOpen(boolean open) {
        if (dragLayout != null) {
            dragLayout.setDragViewShown(open);
        }
    }

    protected void fetchFamiliarUid() {
        // Both ids must be non-empty. Otherwise no request is sent and the familiar uid keeps its
        // previous value.
        if (!TextUtils.isEmpty(getLiveManager().getUserId()) && !TextUtils.isEmpty(getLiveManager().getAnchorUid())) {
            // A TreeMap keeps the parameters sorted by key, so anchorId comes before uid.
            TreeMap<String, String> params = new TreeMap<>();
            params.put("anchorId", getLiveManager().getAnchorUid());
            params.put("uid", getLiveManager().getUserId());
            LiveApi.requestFamiliar(params, new ResponseCallback() {
                @Override
                public void onSuccess(Object obj) throws Exception {
                    parseFamiliarUid((String) obj);
                }

                public void parseFamiliarUid(String json) throws JSONException {
                    JSONObject obj = new JSONObject(json);
                    // optInt yields 0 when familiar_uid is missing or not numeric, so 0 is stored
                    // then. Malformed JSON throws JSONException out of onSuccess.
                    getLiveManager().setFamiliarUid(obj.optInt("familiar_uid"));
                }
            });
        }
    }

    public void onNetworkChanged() {
        NetStatusUtil.NetType type = NetStatusUtil.getNetType(activity);
        // NONE shows the cover with code 3 only for a live room that is not landscape. CELLULAR or
        // WIFI restarts a live room's playback and reconnects the cover and the game. Any other
        // value does nothing.
        switch (type) {
            case NONE:
                if (lastOrientation != Configuration.ORIENTATION_LANDSCAPE) {
                    if (getLiveManager().isLive()) {
                        coverLayout.showPlayerCoverLayout(3);
                    }
                }
                break;
            case CELLULAR:
            case WIFI:
                if (playerLayout != null && getLiveManager().isLive()) {
                    playerLayout.startPlayback();
                }
                // These reconnects run whether or not the room is live.
                coverLayout.reconnectPomeloManager();
                getTopLayout().reconnectGame();
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().removeGlobalListener(this);
        // onShowPaused also runs in onPause, so a subclass override can run twice when destruction
        // follows a pause.
        onShowPaused();
        // The game SDK singleton is released along with this fragment.
        GameSdkManager.getInstance().release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The root is detached from its parent and cleared, so the fragment keeps no view
        // reference after its view is destroyed.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            rootView = null;
        }
    }


    protected void handleAnchorStatus(CustomRoomBroadcastMessage.AnchorStatusChangeBC bc) {
        Logger.error("xx", "handlerAnchorStatusChange type=" + bc.type);
        // The raw type is stored first. Only 0 and 1 trigger further work below; other values just
        // update the manager.
        getLiveManager().setLive2(bc.type);
        if (bc.type == 0) {
            toggleOrientationDetector(false);
            // The page is forced back to portrait and dialogs are closed unless a game is both
            // active and playing; either flag being false triggers the reset.
            if (!getLiveManager().isInGame() || !getLiveManager().isPlaying()) {
                onOrientationChanged(0);
                closeAllDialogs();
            }
            if (playerLayout != null) {
                playerLayout.stopPlayback();
                playerLayout.releasePlayer();
            }
            // Drag is turned off until a toggle_drag_layout event enables it again.
            setDragEnabled(false);
        }
        // 开播 摇一摇
        if (playerLayout != null && bc.type == 1) {
            ShakeFragment.show(activity, getLiveManager().getRoomId());
            TreasureBoxFragment.startWatchTask(activity, getLiveManager().getRoomId());
            // In a landscape room the gift panel is also opened through a global event.
            if (getLiveManager().isLandscape()) {
                EventCenter.getInstance().dispatchGlobal("show_gift_panel", true);
            }
        }
    }


    /**
     * Does nothing until startOrientationDetector has created the detector.
     */
    protected void toggleOrientationDetector(boolean enable) {
        if (orientationDetector != null) {
            if (enable) {
                orientationDetector.requestEnable(false);
            } else {
                orientationDetector.requestDisable(false);
            }
        }
    }


    private void reportOrientation(int orientation) {
        // Negative angles and 270 are skipped, and nothing is sent unless auto-rotate is on.
        // Example: a settled 0 is sent as "180", 180 is sent as "0", and 90 goes unchanged.
        if (orientation >= 0 && orientation != 270 && getLiveManager().isAutoRotate()) {
            // 上报时0度与180度互换
            if (orientation == 0) {
                orientation = 180;
            } else if (orientation == 180) {
                orientation = 0;
            }
            LiveApi.reportOrientation(getLiveManager().getRoomId(), "" + orientation, new ResponseCallback() {
                @Override
                public void onSuccess(Object obj) throws Exception {
                    parseOrientation((String) obj);
                }

                @Override
                public void onError(int error, String msg) throws Exception {
                    // Both the error and the failure path re-enable the detector.
                    if (orientationDetector != null) {
                        orientationDetector.requestEnable(false);
                    }
                }

                @Override
                public void onFail(Throwable ex) {
                    super.onFail(ex);
                    if (orientationDetector != null) {
                        orientationDetector.requestEnable(false);
                    }
                }

                public void parseOrientation(String json) {
                }
            });
        }
    }

    /**
     * 开启重力感应方向检测
     */
    protected void startOrientationDetector(boolean delay) {
        // Only a live, non-landscape room that is not in a game gets rotation tracking. The
        // detector is built once and reused, and each qualifying call re-enables it.
        if (getLiveManager().isLive() && !getLiveManager().isLandscape() && !getLiveManager().isInGame()) {
            if (orientationDetector == null) {
                orientationDetector = new OrientationDetector(activity, getLiveManager().isAutoRotate());
                // Continuous rotation events drive the page layout, while settled angles are
                // reported to the server.
                orientationDetector.setCallback(new OrientationDetector.OrientationCallback() {
                    @Override
                    public void onOrientationChanged2(int orientation) {
                        onOrientationChanged(orientation);
                    }

                    @Override
                    public void onRotationSettled(int orientation) {
                        reportOrientation(orientation);
                    }
                });
            }
            orientationDetector.requestEnable(false);
        }
    }

    /**
     * OrientationDetector触发旋转回调
     */
    protected void onOrientationChanged(int orientation) {
        // The sentinels -1 and -2 mean no change. Example: 0 gives portrait with rotation 0, 1
        // gives landscape with -90, and 3 gives reverse landscape with 90. Any other value, such
        // as 2, changes neither the activity nor the player.
        float playerRotation = -1;
        int pageOrientation = -2;
        switch (orientation) {
            case 0:
                setPageFullScreen(false);
                pageOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                playerRotation = 0;
                break;
            case 1:
                setPageFullScreen(true);
                pageOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                playerRotation = -90;
                break;
            case 3:
                setPageFullScreen(true);
                pageOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                playerRotation = 90;
                break;
        }
        // Full-screen state and the chat release happen before the activity is asked to rotate.
        if (activity != null && pageOrientation != -2) {
            activity.setRequestedOrientation(pageOrientation);
        }
        if (playerLayout != null && playerRotation != -1) {
            playerLayout.setOrientationRotation(playerRotation);
        }
    }

    /**
     * 关闭所有的Dailog,目前实现为EventBus
     */
    protected void closeAllDialogs() {
        // Every listener registered for close_all_dialog receives this event.
        EventCenter.getInstance().dispatchGlobal("close_all_dialog");
    }

    /**
     * 页面的原生横竖屏切换，由onOrientationChanged触发
     */
    protected void setPageFullScreen(boolean isLandscape) {
        if (coverLayout != null) {
            // Lets the cover close anything it has open before the switch; the return value is
            // ignored.
            coverLayout.onBackPressed();
        }
        getLiveManager().setFullScreen(isLandscape);
        closeAllDialogs();
        EventCenter.getInstance().dispatchGlobal("toggle_page_full", isLandscape);

        if (playerCloseLayout != null) {
            playerCloseLayout.updateTopMargin();
        }
        // Runs on every switch, so coverLayout is null afterwards.
        releaseChatView(isLandscape, false);
        if (getTopLayout() != null) {
            getTopLayout().refreshForOrientation();
        }
    }

    /**
     * 保存聊天数据并移除聊天层
     */
    protected void releaseChatView(boolean isLandscape, boolean bySizeChange) {
        // Chat data is stored before the cover is cleared. The cover is then detached from
        // dragLayout and the reference dropped; a second call finds null and skips this block.
        if (coverLayout != null) {
            coverLayout.storeChatData();
            coverLayout.clear();
            dragLayout.removeView(coverLayout);
            coverLayout = null;
        }
        // The inflater is cached from the activity the first time it is needed.
        if (layoutInflater == null) {
            layoutInflater = activity.getLayoutInflater();
        }
    }

    /**
     * The cover is rebuilt for the page's current orientation.
     */
    protected void releaseChatView(boolean bySizeChange) {
        // Takes the orientation from the shared manager.
        releaseChatView(getLiveManager().isLandscape(), bySizeChange);
    }

    protected void setupCoverListener() {
        // Forwards cover events to the top layout, which is resolved through getTopLayout on each
        // callback. coverLayout must be non-null when this is called.
        coverLayout.setTopTransferViewListener(new BaseLiveShowCoverLayout.TopTransferListener() {
            @Override
            public void toggleEffects(boolean show) {
                getTopLayout().setupDisplayEffects(show);
            }

            @Override
            public boolean isHitBlocked() {
                return getTopLayout().isGiftAnimCoverShowing();
            }

            @Override
            public void playGiftAnim2(GiftMessage bean) {
                getTopLayout().showGiftMessage(bean);
            }

            @Override
            public void onTopVisibilityChanged(boolean show) {
                getTopLayout().setGiftAnimCoverHidden(show);
            }

            @Override
            public void onAnchorInfoLoaded() {
                getTopLayout().requestCelebrationRank();
            }

            @Override
            public void handleTopMessage(Object msg) {
                getTopLayout().onCelebrationRankMessage(msg);
            }
        });
    }

    protected BaseLiveShowTopLayout getTopLayout() {
        if (topLayout == null) {
            // Needs dragLayout, which is set in onActivityCreated; the result is cached after the
            // first lookup.
            topLayout = (BaseLiveShowTopLayout) dragLayout.findViewById(R.id.layout_top_container);
        }
        return topLayout;
    }

    @Override
    public void onEvent(String action, Object... params) {
        // Each action checks the parameter count and type first, so a missing or mistyped value is
        // ignored silently.
        switch (action) {
            case "anchor_status_change":
                if (params.length >= 1 && params[0] instanceof CustomRoomBroadcastMessage.AnchorStatusChangeBC) {
                    handleAnchorStatus((CustomRoomBroadcastMessage.AnchorStatusChangeBC) params[0]);
                }
                break;
            case "toggle_drag_layout":
                if (params.length >= 1 && params[0] instanceof Boolean) {
                    setDragEnabled((Boolean) params[0]);
                }
                break;
            case "toggle_page_orientation":
                if (params.length >= 1 && params[0] instanceof Boolean) {
                    setPageOrientation((Boolean) params[0]);
                }
                break;
            case "toggle_drag_open":
                if (params.length >= 1 && params[0] instanceof Boolean) {
                    setDragOpen((Boolean) params[0]);
                }
                break;
            case "adjust_media_volume":
                if (params.length >= 1 && params[0] instanceof Integer) {
                    if (playerLayout != null) {
                        playerLayout.setVolume((Integer) params[0]);
                    }
                }
                break;
        }
    }

    protected void setPageOrientation(boolean landscape) {
        // True goes through the room checks in startOrientationDetector and may create the
        // detector. False only re-enables a detector that already exists.
        if (landscape) {
            startOrientationDetector(true);
        } else {
            toggleOrientationDetector(true);
        }
    }


    @Override
    public void onClick(View v) {
        // The click is wrapped in the trace engine's enter and exit calls.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_live_show_phone_close:
                // Closing the player asks the page to finish through a global event.
                EventCenter.getInstance().dispatchGlobal("live_show_finish");
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void reinitChat() {
        if (coverLayout != null) {
            coverLayout.reInitChatManager();
        }
    }

    public void unregisterEvents() {
        // Lets callers stop events before onDestroy, which removes the listener again.
        EventCenter.getInstance().removeGlobalListener(this);
    }

    /**
     * Must assign rootView; onActivityCreated calls it before looking up the drag container.
     */
    public abstract void initLayout();

    /**
     * Called after dragLayout has been found in the root.
     */
    public abstract void bindRootView(View rootView);

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ExposureTracker.track(getClass().getName(), 3, view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NBSTraceEngine.startTracing(this.getClass().getName());
    }
}
