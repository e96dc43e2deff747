/*
 * Drives a phone live-room screen for viewers: it builds the main stream player, shows a small
 * pop-up player when the anchor is linked with another stream, and lets the viewer move from a
 * pending user link into an active camera link. Link info reaches the fragment from a server query
 * in updateLinkInfo, from room state callbacks and from global events in onEvent, and each path
 * either builds the pop-up through createPopLinkLayout or removes it through exitLinkMode. The
 * publish state kept in the live data manager (8193, 4097 or 4098) gates most methods, and
 * publishController holds whichever publisher matches it. Tips, size and position of the pop-up
 * are all derived from the stored link show's direction, so that field must be set before the
 * pop-up is built.
 */
package com.sohu.qianfan.live.ui.fragments;

import app.live.controller.EventCenter;
import android.Manifest;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.telemetry.GsonHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.AppConfig2;
import stats.report.StatParams;
import app.util.CookieHelper;
import com.sohu.qianfan.base.util.NetStatusUtil;
import com.sohu.qianfan.base.view.PermissionGuideDialog;
import com.sohu.qianfan.bean.LinkShowBean;
import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.bean.ShowMessageBean;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.im.bean.LinkIPCMessage;
import com.sohu.qianfan.live.base.BaseLiveShowCoverLayout;
import com.sohu.qianfan.live.base.BaseLiveShowFragment;
import com.sohu.qianfan.live.base.BaseLiveShowPlayerLayout;
import com.sohu.qianfan.live.base.LinkPublishController;
import com.sohu.qianfan.live.base.LinkVideoListener;
import com.sohu.qianfan.live.base.LiveRoomStateListener;
import com.sohu.qianfan.live.bean.PublishData;
import com.sohu.qianfan.live.module.linkvideo.data.LinkVideoData;
import com.sohu.qianfan.live.module.linkvideo.player.LinkVideoPlayer;
import com.sohu.qianfan.live.module.linkvideo.publish.LinkVideoPublishLayout;
import com.sohu.qianfan.live.module.userlinkvideo.data.UserPrePublishData;
import com.sohu.qianfan.live.ui.cover.PhoneLiveShowTopLayout;
import com.sohu.qianfan.live.ui.manager.GameSdkManager;
import app.live.control.LinkPlayerLayoutManager;
import app.live.controller.LiveDataManager;
import app.live.control.PlayerLayoutManager;
import com.sohu.qianfan.live.ui.manager.UserPublishController;
import com.sohu.qianfan.live.ui.views.RightDragLayout3;
import app.net.ResponseCallback;
import com.sohu.qianfan.qfpermission.PermissionChecker;
import com.sohu.qianfan.qfpermission.PermissionManager;
import com.sohu.qianfan.utils.LiveApi;

import stats.report.StatReporter;

import com.sohu.qianfan.live.module.userlinkvideo.UserLinkApi;

import publish.LinkVideoPublisher;

import linkvideo.LinkVideoManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.log.qf.Logger;

public class PhoneLiveShowFragment extends BaseLiveShowFragment implements View.OnClickListener, LiveRoomStateListener {
    /**
     * Looked up lazily from rootView by getPlayerContainer and cached; holds the main player, and
     * the publish view while state 4098 is active.
     */
    private FrameLayout playerContainer;
    /**
     * Cached small pop-up container; getPopLayout resizes it whenever its width/height ratio no
     * longer matches the current link direction.
     */
    private FrameLayout popLayout;
    /**
     * Created once by createPopLinkLayout and set to null again by exitLinkMode, so a non-null
     * value means the pop-up link player is currently set up.
     */
    private LinkVideoPlayer linkVideoPlayer;
    private LinkPlayerLayoutManager linkPlayerLayoutManager;

    /**
     * UserPublishController after startTempUserPublish (state 4097), LinkVideoPublisher after
     * setupLinkVideoStyle (state 4098), null after release.
     */
    private LinkPublishController publishController;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated only once and reused on later calls, so the publish state is
        // reset to 8193 only on the first creation.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_phone_live_show, container, false);
            getLiveManager().setPublishState(8193);
        }
        return rootView;
    }

    @Override
    public void bindRootView(View rootView) {
        // Builds a portrait cover with isClickBtn true, which skips toggleOrientationReLoad,
        // before the drag listener is attached.
        releaseChatView(false, true);
        dragLayout.setCoverStateChangeListener(dragListener);
    }

    @Override
    public void initLayout() {
        initPlayerView();
    }

    private void updateLinkInfo() {
        final LiveDataManager dataManager = getLiveManager();
        // While state 4098 is active the pop-up holds the viewer's own link view, so a server link
        // show must not replace it.
        if (isTempPublishing()) {
            return;
        }
        if (TextUtils.isEmpty(dataManager.getAnchorUid())) {
            Logger.e("xx", "updateLinkInfo -- anchorId is empty");
            return;
        }
        // The query carries only the anchor id; the response is handed to handleLinkShow on
        // success.
        TreeMap<String, String> paramMap = new TreeMap<>();
        paramMap.put("anchorId", dataManager.getAnchorUid());
        LiveApi.getLinkShowInfo(paramMap, new ResponseCallback<LinkShowBean>() {
            @Override
            public void onSuccess(LinkShowBean entity) throws Exception {
                handleLinkShow(entity);
            }
        });
    }

    private void handleLinkShow(LinkShowBean linkShowBean) throws Exception {
        if (null == linkShowBean) {
            return;
        }
        LiveDataManager dataManager = getLiveManager();
        // Without a show message there is nowhere to store the link show, so the response is
        // dropped.
        if (dataManager.getShowMessage() == null) return;

        dataManager.getShowMessage().setLinkShow(linkShowBean);
        // lastOrientation 2 is set by onRoomClosed, so a link reported after the room closed leads
        // to exitLinkMode instead of a pop-up.
        if (linkShowBean.isLink() && lastOrientation != 2) {
            initLinkPlayer(linkShowBean);
        } else {
            exitLinkMode();
        }
    }

    private void initLinkPlayer(LinkShowBean linkShowBean) {
        Logger.e("xx", "initLinkPlayer play LinkVideo ");
        createPopLinkLayout();

        PreLoadInfo preLoadInfo = new PreLoadInfo();
        // Only the FLV address from the link show is passed to the pop-up player.
        preLoadInfo.setrUrl(linkShowBean.flvUrl);
        linkVideoPlayer.setPreLoadInfo(preLoadInfo);
    }

    private void createPopLinkLayout() {
        coverLayout.setLinkUiStyle(true);
        Logger.e("xx", "createPopLinkLayout");
        // Player and its layout manager are built once and reused; later calls only resize and
        // reposition the pop-up.
        if (linkVideoPlayer == null) {
            linkVideoPlayer = (LinkVideoPlayer) LayoutInflater.from(activity)
                    .inflate(R.layout.layout_link_player, null);
            linkPlayerLayoutManager = new LinkPlayerLayoutManager(activity);

            // Tips track the link stream's state: removed once it loads, shown again on error or
            // close.
            linkPlayerLayoutManager.setRoomStateListener(new LiveRoomStateListener() {
                @Override
                public void onRoomLoaded() {
                    hideTips();
                }

                @Override
                public void onRoomError() {
                    showTips("加载连麦画面中...");
                }

                @Override
                public void onRoomClosed() {
                    showTips("加载连麦画面中...");
                }
            });
            linkVideoPlayer.setPlayerLayoutManager(linkPlayerLayoutManager);
            getPopLayout().addView(linkVideoPlayer);
        }
        //连麦方向
        int screenWidth = getLiveManager().screenWidth;
        // Worked example: a screen width of 1080 gives w = round(410.4) = 410 and h = round(738.0)
        // = 738, a tall 410x738 pop-up.
        int w = Math.round(screenWidth * 0.38f);
        int h = Math.round(w * 1.8f);
        boolean horizontalLink = getLiveManager().getShowMessage().getLinkShow() != null && getLiveManager().getShowMessage().getLinkShow().direction == 2;
        // Direction 2 swaps the sides to 738x410 for that width and drops the click listener, so
        // only the tall pop-up can be tapped to swap streams in onClick.
        if (horizontalLink) {
            linkVideoPlayer.setOnClickListener(null);
            int temp = h;
            h = w;
            w = temp;
        } else {
            linkVideoPlayer.setOnClickListener(this);
        }
        linkVideoPlayer.adjustSizeByAspect(w, h, true);
        getPopLayout().setVisibility(View.VISIBLE);

        ((RightDragLayout3) dragLayout).computePopupPosition(false, !horizontalLink);
        // Position is recomputed for a non-full-screen page, with the second flag true only for
        // the tall shape.
        dragLayout.requestLayout();
    }

    @Override
    public void onNetworkChanged() {
        super.onNetworkChanged();

        NetStatusUtil.NetType netType = NetStatusUtil.getNetType(activity);
        // Only Wi-Fi or cellular connections trigger a reconnect of the link stream; other network
        // types leave it as is.
        if (netType == NetStatusUtil.NetType.WIFI || netType == NetStatusUtil.NetType.CELLULAR) {
            if (linkPlayerLayoutManager != null) {
                linkPlayerLayoutManager.reconnect(false);
            }
        }
    }

    private void showTips(String tips) {
        // The tip view is inflated only when the pop-up has none yet, then reused by id; hideTips
        // removes it, so the next call inflates a fresh one.
        TextView tipsView = (TextView) getPopLayout().findViewById(R.id.text_for_tips);
        if (null == tipsView) {
            tipsView = (TextView) LayoutInflater.from(activity).inflate(R.layout.text_for_tips, null);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.TOP;
            getPopLayout().addView(tipsView, lp);
        }
        tipsView.setText(tips);
    }

    private void hideTips() {
        View tipsView = getPopLayout().findViewById(R.id.text_for_tips);
        if (null != tipsView) {
            getPopLayout().removeView(tipsView);
        }
    }

    private FrameLayout getPlayerContainer() {
        // Cached after the first lookup; rootView must already exist when this runs.
        if (playerContainer == null) {
            playerContainer = (FrameLayout) rootView.findViewById(R.id.player_container);
        }
        return playerContainer;
    }

    public FrameLayout getPopLayout() {
        ShowMessageBean show = getLiveManager().getShowMessage();
        // A null show message or link show counts as the tall, non-horizontal shape.
        boolean horizontalLink = show != null && show.getLinkShow() != null
                && show.getLinkShow().direction == 2;
        if (popLayout == null) {
            popLayout = (FrameLayout) rootView.findViewById(R.id.small_pop_layout);
            updateLayoutHeight(horizontalLink);
        } else {
            ViewGroup.LayoutParams layoutParams = popLayout.getLayoutParams();
            // Shape already matches (wide for direction 2, tall otherwise), so no layout pass is
            // requested; equal width and height match neither case and force a resize.
            if ((horizontalLink && layoutParams.width > layoutParams.height)
                    || (!horizontalLink && layoutParams.width < layoutParams.height)) {
                return popLayout;
            }
            updateLayoutHeight(horizontalLink);
        }
        return popLayout;
    }

    private void updateLayoutHeight(boolean horizontal) {
        //连麦方向
        int screenWidth = getLiveManager().screenWidth;
        int w = Math.round(screenWidth * 0.38f);
        int h = Math.round(w * 1.8f);
        // Same size rule as createPopLinkLayout, so the container and the player inside it get the
        // same dimensions.
        if (horizontal) {
            int temp = h;
            h = w;
            w = temp;
        }
        ViewGroup.LayoutParams layoutParams = popLayout.getLayoutParams();
        layoutParams.height = h;
        layoutParams.width = w;
        popLayout.setLayoutParams(layoutParams);
    }

    private void exitLinkMode() {
        coverLayout.setLinkUiStyle(false);
        hideTips();

        if (linkVideoPlayer != null) {
            // The shared fore player is handed back to the link player before stopPlayer is called
            // on it.
            linkVideoPlayer.setForePlayer(forePlayer);

            linkVideoPlayer.stopPlayer();
            linkVideoPlayer.setVisibility(View.GONE);
            // Clearing both fields makes the next createPopLinkLayout build a new player and
            // layout manager.
            linkVideoPlayer = null;
            linkPlayerLayoutManager = null;
        }
        // Removes every child, including a tip view and any close button added by
        // setupLinkVideoStyle.
        getPopLayout().removeAllViewsInLayout();
        getPopLayout().setVisibility(View.GONE);
    }

    /**
     * The lifecycle callbacks do nothing here; only onChangePublish reacts, and isLinkEnabled
     * always reports false.
     */
    private LinkVideoListener linkVideoListener = new LinkVideoListener() {

        @Override
        public void onStart() {

        }

        @Override
        public void onReady() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onError() {

        }

        @Override
        public boolean isLinkEnabled() {
            return false;
        }

        @Override
        public void onChangePublish(int style, final LinkVideoData data, boolean wait) {
            Logger.e("xx", "onReceiveChangePublish style=" + style + "mCurrentStyle =" + getLiveManager().getPublishState());
            // A change to the state already held is ignored, so repeated notices do not rebuild
            // views.
            if (style == getLiveManager().getPublishState()) return;

            switch (style) {
                case 4097:
                    // Rebuilding the player view also resets a 4098 publish through
                    // initPlayerView.
                    initPlayerView();
                    break;
                case 4098:
                    // Camera and microphone are both needed before setupLinkVideoStyle may build
                    // the link views.
                    final String[] PERMISSION_LINK_VIDEO = new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO
                    };
                    PermissionManager.request(getActivity(), PERMISSION_LINK_VIDEO, PERMISSION_LINK_VIDEO,
                            new PermissionManager.PermissionCallbackAdapter() {
                                @Override
                                public void onGranted() {
                                    setupLinkVideoStyle(data);
                                }

                                @Override
                                public void onDenied(List<PermissionManager.NoPermission> deniedList) {
                                    super.onDenied(deniedList);
                                    StatReporter.reportEvent("deny|permission", GsonHolder.InstanceHolder.INSTANCE.gson.toJson(deniedList), StatParams.getInstance());
                                    // Reads the callback's own requestedPermissions and
                                    // deniedPermissions fields, not the deniedList argument.
                                    if (requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) ||
                                            requestedPermissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                        PermissionChecker.resetDenyRecord(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
                                        PermissionChecker.resetDenyRecord(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
                                    }
                                    // An empty denied set means the dialog is shown, and tapping
                                    // it retries setupLinkVideoStyle, which still exits unless
                                    // state is 4097.
                                    if (deniedPermissions.isEmpty()) {
                                        Dialog dialog = PermissionGuideDialog.createPermissionDialog(getContext(), false, requestedPermissions, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                setupLinkVideoStyle(data);
                                            }
                                        });
                                        dialog.setCancelable(true);
                                        dialog.show();
                                    } else {
                                        // Otherwise the viewer is sent to the activity-level
                                        // permission guide and no link setup is retried.
                                        PermissionGuideDialog.showActivityPermissionGuideDefault(getActivity(), requestedPermissions);
                                    }
                                }
                            });
                    break;
            }
        }
    };

    @Override
    public void onShowMessage(ShowMessageBean showMessageBean) {
        super.onShowMessage(showMessageBean);

        fetchFamiliarUid();
        // Each new show message re-queries the server link info.
        updateLinkInfo();
        // The game loads only when the anchor is not the current user, so the isAnchor value put
        // below is always "false".
        if (AppConfig2.GAME_SDK_ENABLED && !getLiveManager().isGameRoom() && !getLiveManager().isAnchorSelf()) {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("isAnchor", String.valueOf(getLiveManager().isAnchorSelf()));
            paramMap.put("anchorId", getLiveManager().getAnchorUid());
            paramMap.put("uid", getLiveManager().getUserId());
            paramMap.put("cookie", CookieHelper.getCookies());
            GameSdkManager.getInstance().loadGame(activity, R.id.fl_game_sdk_container, 0, paramMap);
        }
    }

    @Override
    public void onRoomLoaded() {
        // Room callbacks are ignored during state 4098, so they cannot change the page while the
        // viewer is linked.
        if (isTempPublishing()) return;
        // lastOrientation is 1 after load, 3 after error and 2 after close;
        // startOrientationDetector and handleLinkShow branch on these values.
        lastOrientation = 1;
        coverLayout.showPlayerCoverLayout(lastOrientation);
        startOrientationDetector(false);
    }

    @Override
    public void onRoomError() {
        if (isTempPublishing()) return;
        lastOrientation = 3;
        coverLayout.showPlayerCoverLayout(lastOrientation);
        toggleOrientationDetector(false);
    }

    @Override
    public void onRoomClosed() {
        if (isTempPublishing()) return;
        lastOrientation = 2;
        // A synthetic status message with type 0 runs the same teardown as a real anchor status
        // change that is not type 1.
        CustomRoomBroadcastMessage.AnchorStatusChangeBC tempMsg = new CustomRoomBroadcastMessage.AnchorStatusChangeBC(null);
        tempMsg.type = 0;
        handleAnchorStatus(tempMsg);
    }

    @Override
    protected void startOrientationDetector(boolean was) {
        // The detector is started only after the room loaded; after an error or close the call
        // does nothing.
        if (lastOrientation == 1) {
            super.startOrientationDetector(was);
        }
    }

    @Override
    protected void handleAnchorStatus(CustomRoomBroadcastMessage.AnchorStatusChangeBC msg) {
        // Until initPlayerView has created playerLayout, status messages are ignored entirely.
        if (null == playerLayout) return;

        super.handleAnchorStatus(msg);
        if (msg.type == 1) {
            // pushType "1" hands the room id to a global event instead of restarting this player.
            if (TextUtils.equals(msg.pushType, "1")) {
                EventCenter.getInstance().dispatchGlobal("enter_other_show", getLiveManager().getRoomId(), true);
            } else {
                startOrientationDetector(false);
                // The new stream and audio addresses are stored in the shared preLoadInfo that
                // initPlayerView and the end-of-link handlers play from.
                getLiveManager().preLoadInfo.setrUrl(msg.rUrl);
                getLiveManager().preLoadInfo.setAudioUrl(msg.audio);
                setPageFullScreen(getLiveManager().isLandscape());
                releaseChatView(true);
            }
            // Each live status change re-queries the link info.
            updateLinkInfo();
        } else {
            // State 4097 is dropped without teardown of views, while state 4098 also clears the
            // containers in resetPublish.
            if (getLiveManager().getPublishState() == 4097) {
                cancelTempUserPublish();
            }
            if (isTempPublishing()) {
                resetPublish();
            }
            exitLinkMode();
        }

        ((PhoneLiveShowTopLayout) getTopLayout()).initGiftLayout(msg.type == 1);
    }

    @Override
    public void onResume() {
        // Both players are unpaused before super.onResume runs.
        if (playerLayout != null) {
            playerLayout.setPause(false);
        }
        if (linkVideoPlayer != null) {
            linkVideoPlayer.setPause(false);
        }
        super.onResume();

        updateLinkInfo();

        // Resumes the publish preview for either publisher kind, if one exists.
        if (publishController != null) {
            publishController.resume();
        }
    }

    @Override
    protected void onShowResumed() {
        super.onShowResumed();

        // The link player receives the current fore player each time the show resumes.
        if (linkVideoPlayer != null) {
            linkVideoPlayer.setForePlayer(forePlayer);
        }
    }

    @Override
    protected void onShowPaused() {
        super.onShowPaused();
    }

    @Override
    protected void suspendPlayback() {
        super.suspendPlayback();
        // The link player stops together with the main playback.
        if (linkVideoPlayer != null) {
            linkVideoPlayer.stopPlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerLayout != null) {
            playerLayout.setPause(true);
        }
        if (linkVideoPlayer != null) {
            linkVideoPlayer.setPause(true);
        }

        // Leaving the page in state 4097 cancels the pending link locally and on the server, with
        // no result callback.
        if (getLiveManager().getPublishState() == 4097) {
            cancelTempUserPublish();
            UserLinkApi.cancelUserLink(LiveDataManager.getInstance().getUserId(), LiveDataManager.getInstance().getAnchorUid(), null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.player_link_preview:
                // Swapping streams needs both a link player and a link in progress.
                if (linkVideoPlayer != null && getLiveManager().isLinkInProgress()) {
                    // The link player's info is read before resetAndPlay, so the main player can
                    // be moved to the stream the link player had.
                    PreLoadInfo info = linkVideoPlayer.getPreLoadInfo();
                    linkVideoPlayer.resetAndPlay(((PlayerLayoutManager) roomManager).getInfo());
                    ((PlayerLayoutManager) roomManager).updateStream(info);
                }
                break;
            case R.id.iv_live_show_phone_close:
                // The close button finishes the show through a global event rather than ending the
                // activity here.
                EventCenter.getInstance().dispatchGlobal("live_show_finish");
                break;
        }
    }

    @Override
    protected void setPageFullScreen(boolean fullScreen) {
        super.setPageFullScreen(fullScreen);

        EventCenter.getInstance().dispatchGlobal("toggle_page_change", fullScreen);
        // The cover is rebuilt for the new mode, then the pop-up position is recomputed for it.
        releaseChatView(true);

        ShowMessageBean show = getLiveManager().getShowMessage();
        boolean horizontalLink = show != null && show.getLinkShow() != null
                && show.getLinkShow().direction == 2;
        ((RightDragLayout3) dragLayout).computePopupPosition(fullScreen, !horizontalLink);
        dragLayout.requestLayout();
    }

    @Override
    protected void releaseChatView(boolean isLandscape, boolean isClickBtn) {
        super.releaseChatView(isLandscape, isClickBtn);
        if (isLandscape) {
            // Landscape always uses one cover layout; portrait picks a game or phone cover and
            // carries over the link UI style.
            coverLayout = (BaseLiveShowCoverLayout) layoutInflater.inflate(
                    R.layout.layout_landscapse_live_show_cover, null, false);
        } else {
            int layoutId = getLiveManager().isGameRoom() ?
                    R.layout.layout_game_live_show_cover : R.layout.layout_phone_live_show_cover;
            coverLayout = (BaseLiveShowCoverLayout) layoutInflater.inflate(layoutId, null, false);
            coverLayout.setLinkUiStyle(getLiveManager().isLinkInProgress() || isTempPublishing());
        }
        // Listeners are attached to the newly inflated cover before it is added.
        setupCoverListener();

        if (!isClickBtn) {
            coverLayout.toggleOrientationReLoad();
        }
        // Index 1 places the cover above the drag layout's first child.
        dragLayout.addView(coverLayout, 1);
    }

    @Override
    public void onEvent(String operation, Object... objs) {
        super.onEvent(operation, objs);
        if (TextUtils.equals(operation, "link_video_begin_end") && objs != null && objs.length > 0) {
            // objs[0] must be an Integer, with 0 for link end and 1 for link success.
            int state = (int) objs[0];

            if (state == 0) {
                Logger.e("xx", "STATUS_LINK_END --");
                if (getLiveManager().getShowMessage() != null) {
                    getLiveManager().getShowMessage().setLinkShow(null);
                }
                PlayerLayoutManager mainPlayerLayoutManager = (PlayerLayoutManager) roomManager;
                // Reference comparison: the main player is switched back only when it holds an
                // info object other than the shared preLoadInfo.
                if (mainPlayerLayoutManager.getInfo() != getLiveManager().preLoadInfo) {
                    mainPlayerLayoutManager.updateStream(getLiveManager().preLoadInfo);
                }
                //连麦结束
                exitLinkMode();
            } else if (state == 1 && objs.length > 1) {
                Logger.e("xx", "STATUS_LINK_SUCCESS --");
                // During state 4098 the pop-up holds the viewer's own link, so a success event
                // does not replace it.
                if (!isTempPublishing()) {
                    Logger.e("xx", "STATUS_LINK_SUCCESS - Normal Audience Setup Pop Player");
                    PreLoadInfo temp = (PreLoadInfo) objs[1];
                    if (getLiveManager().getShowMessage().getLinkShow() == null) {
                        getLiveManager().getShowMessage().setLinkShow(new LinkShowBean());
                    }
                    // The link show is created or updated before createPopLinkLayout, which reads
                    // it for size and direction.
                    getLiveManager().getShowMessage().getLinkShow().status = 1;
                    getLiveManager().getShowMessage().getLinkShow().flvUrl = temp.getrUrl();

                    playerLayout.stopPlay();
                    // The main player is restarted on the first stream of the shared preLoadInfo,
                    // then the pop-up plays the link stream from objs[1].
                    playerLayout.startPlay(getLiveManager().preLoadInfo.getFirstStreamUrl(), forePlayer);
                    //Setup Pop Player
                    createPopLinkLayout();
                    linkVideoPlayer.setPreLoadInfo(temp);
                }
            }
        } else if (TextUtils.equals(operation, "user_link_pre_publish") && objs != null && objs.length > 0) {
            Logger.e("xx", "USER_LINK_PRE_PUBLISH--");
            // objs[0] must be a Boolean; starting also needs UserPrePublishData in objs[1],
            // otherwise nothing happens.
            boolean start = (boolean) objs[0];
            if (start) {
                if (objs.length > 1) {
                    startTempUserPublish((UserPrePublishData) objs[1]);
                    EventCenter.getInstance().dispatchGlobal("act_hide_info", true);
                    EventCenter.getInstance().dispatchGlobal("toggle_page_change", true);
                }
            } else {
                cancelTempUserPublish();
                EventCenter.getInstance().dispatchGlobal("act_hide_info", false);
                EventCenter.getInstance().dispatchGlobal("toggle_page_change", false);
            }
        } else if (TextUtils.equals(operation, "user_link_apply_display")) {
            Logger.e("xx", "USER_LINK_APPLY_DISPLAY--");
            getTopLayout().showUserLinkApply(true);
        } else if (TextUtils.equals(operation, "link_ipc_begin_end") && objs != null && objs.length > 0) {
            LinkIPCMessage ipcMessage = (LinkIPCMessage) objs[0];
            // Type 1 starts the link, and types 2 and 3 end it; other types are ignored.
            if (ipcMessage.type == 1) {
                Logger.e("xx", "STATUS_LINK_IPC_SUCCESS --");
                //设置播放地址
                PreLoadInfo ipcLoader = new PreLoadInfo();
                ipcLoader.setrUrl(ipcMessage.rUrl);
                ipcLoader.streamName = ipcMessage.streamName;

                if (getLiveManager().getShowMessage().getLinkShow() == null) {
                    getLiveManager().getShowMessage().setLinkShow(new LinkShowBean());
                }
                getLiveManager().getShowMessage().getLinkShow().status = 1;
                // Direction 2 is set before createPopLinkLayout so the pop-up is built in its wide
                // shape.
                getLiveManager().getShowMessage().getLinkShow().direction = 2;
                getLiveManager().getShowMessage().getLinkShow().flvUrl = ipcLoader.getrUrl();

                createPopLinkLayout();
                linkVideoPlayer.setPreLoadInfo(ipcLoader);
            } else if (ipcMessage.type == 2 || ipcMessage.type == 3) {
                //连麦结束
                Logger.e("xx", "STATUS_LINK_IPC_END --");
                getLiveManager().getShowMessage().setLinkShow(null);
                PlayerLayoutManager mainPlayerLayoutManager = (PlayerLayoutManager) roomManager;
                // Same restore as the link-end event: the main player goes back to the shared
                // preLoadInfo only when it holds another object.
                if (mainPlayerLayoutManager.getInfo() != getLiveManager().preLoadInfo) {
                    mainPlayerLayoutManager.updateStream(getLiveManager().preLoadInfo);
                }
                exitLinkMode();
            }
        }
    }

    private void startTempUserPublish(UserPrePublishData userPrePublishData) {
        Logger.e("xx", "startTempUserPublish--");
        // State 4097 is set first so setupLinkVideoStyle and onPause treat the viewer as having a
        // pending link.
        getLiveManager().setPublishState(4097);
        getLiveManager().publishData = new PublishData(userPrePublishData);
        publishController = new UserPublishController(getLiveManager().publishData);
        publishController.setLinkVideoListener(linkVideoListener);
        beginPublish();
    }

    private void beginPublish() {
        // The preview starts and the apply entry is paused before the delayed publish call is
        // scheduled.
        publishController.startPreview();
        getTopLayout().pauseUserLinkApply();
        publishController.resume();
        scheduleDelayedPublish();
    }

    private void cancelTempUserPublish() {
        Logger.e("xx", "cancelTempUserPublish--");
        // publishData is kept here; setupLinkVideoStyle builds its LinkVideoPublisher from it
        // after this call.
        getLiveManager().setPublishState(8193);
        if (publishController != null) {
            publishController.release();
            publishController = null;
        }
        getTopLayout().resumeUserLinkApply();
    }

    private void resetPublish() {
        getLiveManager().setPublishState(8193);
        if (publishController != null) {
            publishController.release();
            publishController = null;
        }

        // Unlike cancelTempUserPublish, this also empties the player and pop-up containers and
        // drops publishData.
        getPlayerContainer().removeAllViewsInLayout();
        getPopLayout().removeAllViewsInLayout();
        getPopLayout().setVisibility(View.GONE);

        getLiveManager().publishData = null;

        EventCenter.getInstance().dispatchGlobal("toggle_page_change", false);
    }

    private void initPlayerView() {
        // Called from initLayout and from onChangePublish; without a root view there is no
        // container to fill.
        if (null == rootView) return;

        if (isTempPublishing()) {
            // Leaving state 4098 first clears the link views and restores page orientation.
            resetPublish();
            setPageOrientation(true);
        }
        getPlayerContainer().removeAllViewsInLayout();
        LayoutInflater.from(activity).inflate(
                R.layout.layout_phone_live_show_player,
                getPlayerContainer());
        playerLayout = (BaseLiveShowPlayerLayout) getPlayerContainer()
                .findViewById(R.id.player_phone_live);
        // Each rebuild makes a new layout manager over the shared preLoadInfo, with this fragment
        // receiving its room callbacks.
        roomManager = new PlayerLayoutManager(getContext(), getLiveManager().preLoadInfo);
        roomManager.setRoomStateListener(this);
        playerLayout.setPlayerType(1);
        playerLayout.setPlayerLayoutManager(roomManager);
        // Playback starts only when getLive() is 1; otherwise the player is built but idle.
        if (getLiveManager().preLoadInfo.getLive() == 1) {
            playerLayout.startPlay(getLiveManager().preLoadInfo.getFirstStreamUrl(), forePlayer);
        }
        if (coverLayout != null) {
            coverLayout.setLinkUiStyle(false);
        }
    }

    private void setupLinkVideoStyle(final LinkVideoData data) {
        // Only a pending link in state 4097 may become an active link; any other state returns
        // without change.
        if (null == rootView || getLiveManager().getPublishState() != 4097) {
            return;
        }
        Logger.e("xx", "setupLinkVideoStyle1");
        // Cancelling before setting 4098 matters, since cancelTempUserPublish writes 8193 and
        // would overwrite the new state.
        cancelTempUserPublish();
        getLiveManager().setPublishState(4098);
        EventCenter.getInstance().dispatchGlobal("toggle_page_change", true);

        closeAllDialogs();
        getTopLayout().showUserLinkApply(false);
        setPageOrientation(false);

        // A non-portrait activity is forced through onOrientationChanged(0) before the link views
        // are added.
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            onOrientationChanged(0);
        }

        Logger.e("xx", "setupLinkVideoStyle4");
        LinkVideoPublishLayout linkVideoView = new LinkVideoPublishLayout(getContext(), data.isAudioOnly());
        linkVideoView.setId(R.id.id_link_publish_layout);
        // The remote render goes into the pop-up, while the local publish view fills the main
        // player container.
        getPopLayout().addView(linkVideoView.getRemoteRender());

        getPopLayout().setVisibility(View.VISIBLE);

        addCloseButton(data.mHandler);

        linkVideoView.setLinkVideoData(data);
        linkVideoView.setLinkLog(true);
        getPlayerContainer().addView(linkVideoView);
        linkVideoView.connectLink(data, null);

        // Built from the publishData set by startTempUserPublish and wired to the same view and
        // handler.
        publishController = new LinkVideoPublisher(getLiveManager().publishData, linkVideoView, data.mHandler);
        publishController.setLinkVideoListener(linkVideoListener);
        linkVideoView.setManager(publishController);

        LinkVideoManager.getInstance().setLinkState(1);
        // Publishing begins 500 ms later through scheduleDelayedPublish.
        scheduleDelayedPublish();
        if (coverLayout != null) {
            coverLayout.setLinkUiStyle(true);
        }
    }

    private void addCloseButton(Handler handler) {
        ImageView closeView = new ImageView(activity);
        closeView.setImageResource(R.drawable.ic_boom_close);
        int padding = getResources().getDimensionPixelSize(R.dimen.px_20);
        closeView.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT|Gravity.TOP;
        getPopLayout().addView(closeView, lp);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping close opens the link manager's cancel dialog rather than ending the link
                // here.
                LinkVideoManager.getInstance().showCancelDialog(activity);
            }
        });
    }

    private void scheduleDelayedPublish() {
        if (null == rootView || publishController == null) return;

        // The task runs 500 ms later on rootView's queue.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Re-checked because the controller may be released and nulled during the delay.
                if (publishController != null) {
                    publishController.publish();
                }
            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fore player is handed to the link player before it is stopped.
        if (linkVideoPlayer != null && forePlayer != null) {
            linkVideoPlayer.setForePlayer(forePlayer);
        }
        if (linkVideoPlayer != null) {
            linkVideoPlayer.stopPlayer();
        }
        // Releases whichever publisher is active and clears the field.
        if (publishController != null) {
            publishController.release();
            publishController = null;
        }
    }

    private boolean isTempPublishing() {
        // True only in state 4098, which only setupLinkVideoStyle sets in this file.
        return getLiveManager().getPublishState() == 4098;
    }
}
