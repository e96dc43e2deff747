/*
 * Hosts a live-room screen: one drag container holds a business cover layer chosen by screen
 * orientation, a full-size top cover layer, and an optional "return to room" bar. Room data flows
 * in through the event dispatcher: initManagers creates the room and config stores and hands them
 * and this fragment to the dispatcher, initRoomData enters the room and starts chat, and the
 * @Subscribe handlers rebuild or refresh the layers when room info, room config, orientation, uid
 * or link status arrive. releaseResources and the lifecycle callbacks undo this. switchRoom runs
 * the same release, init and enter steps for a new room.
 */
package com.sohu.qianfan.live.fluxbase.ui.fragment;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.widget.DebugLogHelper;
import app.event.Dispatcher;
import app.live.guide.LiveGuideManager;
import linkvideo.LinkVideoManager;
import app.live2.ChatManager;
import app.live2.LiveReceiverManager;
import app.live2.OrientationManager;
import app.live2.RoomInfoManager;
import app.live2.RoomLauncher;
import app.live2.ShareManager;
import app.liveroom.LiveRoomMessageHandler;
import app.log.qf.Logger;
import app.notch.NotchUtils;
import app.roomconfig.RoomConfigManager;
import app.roomconfig.RoomConfigStore;
import roominfo.RoomInfoActionCreator;
import roominfo.RoomInfoStore;
import app.chat.span.BroadcastSpanBuilder;
import app.live.control.LiveStatisticManager;
import app.util2.DensityUtil;
import app.util2.DeviceUtils;
import app.util2.StatusBarUtils;
import app.util2.ViewUtils;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.NetStatusUtil;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.live.fluxbase.ui.layout.LiveRightDragLayout;
import com.sohu.qianfan.live.fluxbase.ui.layout.LiveRightDragLayout3;
import com.sohu.qianfan.live.fluxbase.ui.layout.LiveShowBottomBroadcastLayout;
import com.sohu.qianfan.live.fluxbase.ui.layout.LiveShowContainerLayout;
import com.sohu.qianfan.live.fluxbase.ui.layout.LiveShowTopCoverLayout;
import com.sohu.qianfan.live.fluxbase.ui.layout.LiveShowVerCoverLayout;
import com.sohu.qianfan.live.module.anchorShow.AnchorShowEntryFragment;
import com.sohu.qianfan.live.module.linkvideo.player.AppResources;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播间页面 Fragment，管理拖拽容器、业务覆盖层、顶部覆盖层以及相关事件订阅
 */
public class CommonChatFragment extends Fragment {


    public static final String TAG = "CommonChatFragment";
    public static final String ARG_ROOM_ID = "roomId";
    public static final String ARG_CLOSE_DRAWER = "closeDrawer";

    /**
     * Read from the arguments in onCreate. onRoomInfo compares it with the store's anchor room id
     * to drop results for any other room.
     */
    public String roomId;
    /**
     * Sets the drawer's start state in onCreateView and seeds the cover listener's cached state as
     * its negation.
     */
    public boolean closeDrawer;

    /**
     * Root view that holds every cover layer. onDestroyView nulls it, so the next onCreateView
     * builds a new one.
     */
    public LiveRightDragLayout dragLayout;
    public LiveShowVerCoverLayout verCoverLayout; // 业务覆盖层
    public LiveShowTopCoverLayout topCoverLayout;

    /**
     * Created at most once per room entry in initRoomData; releaseResources unsubscribes and
     * clears it.
     */
    public LiveRoomMessageHandler chatLoader;
    /**
     * All five manager fields are set together by initManagers and cleared together in onDestroy.
     */
    public Dispatcher eventBus;
    public RoomInfoActionCreator roomManager;
    public RoomInfoStore roomInfoStore;
    public RoomConfigManager streamManager;
    public RoomConfigStore roomConfigManager;

    public static CommonChatFragment newInstance(String roomId) {
        return newInstanceWithCloseDrawer(roomId, false);
    }

    /**
     * Both values go through the argument Bundle, so the fragment can be rebuilt from its
     * arguments alone.
     */
    public static CommonChatFragment newInstanceWithCloseDrawer(String roomId, boolean closeDrawer) {
        Bundle args = new Bundle();
        args.putString(ARG_ROOM_ID, roomId);
        args.putBoolean(ARG_CLOSE_DRAWER, closeDrawer);
        CommonChatFragment fragment = new CommonChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            roomId = getArguments().getString(ARG_ROOM_ID);
            closeDrawer = getArguments().getBoolean(ARG_CLOSE_DRAWER);
        }
        // Hands the fragment to the dispatcher before initManagers, so the subscriber methods
        // below can receive events from the first event on.
        Dispatcher.getInstance(EventBus.getDefault()).postIfAbsent(this);
        initManagers();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        // If the container already exists, it is returned as it is and no second one is built.
        if (dragLayout != null)
            return dragLayout;
        // initManagers is called again because onDestroy may have cleared the managers while this
        // instance lives on.
        initManagers();
        dragLayout = new LiveRightDragLayout3(getContext(), null);
        // Dragging is allowed only while the room data service does not report itself as
        // initialized.
        dragLayout.setDrag(!RoomInfoManager.getInstance().isInitializedFlag());
        dragLayout.restoreState(closeDrawer);
        dragLayout.setCoverStateChangeListener(new LiveRightDragLayout.CoverStateListener() {
            // Starts as the negation of closeDrawer, matching the state restoreState just applied.
            // Example: closeDrawer=false gives covered=true. A callback with true is then ignored.
            // A callback with false sets covered=false, posts CoverStateEvent(true) and reports
            // the second count code.
            public boolean covered = !closeDrawer;

            @Override
            public void onCoverStateChanged(boolean coverState) {
                // Drops repeated callbacks for the same state, so each real change posts exactly
                // one event and one count.
                if (covered == coverState)
                    return;
                covered = coverState;
                // The event carries the negation of the drag layout's cover state.
                Dispatcher.getInstance(EventBus.getDefault()).postMessage(new CoverStateEvent(!coverState));
                if (coverState) {
                    LiveStatisticManager.getInstance().reportCount(111136, 111);
                } else {
                    LiveStatisticManager.getInstance().reportCount(111137, 111);
                }
            }
        });
        return dragLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreate, so roomManager is already set for initRoomData.
        initRoomData(roomId);
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume");
        super.onResume();
        // The cover layer may not exist yet, because it is only added once room info arrives.
        if (verCoverLayout != null)
            verCoverLayout.ensureChatManager();
        // show here and hide in onPause keep AppResources visible only while the fragment is
        // resumed.
        AppResources.getInstance().show();
    }

    @Override
    public void onPause() {
        Logger.debug(TAG, "onPause");
        super.onPause();
        AppResources.getInstance().hide();
    }

    @Override
    public void onStop() {
        Logger.debug(TAG, "onStop");
        super.onStop();
        if (verCoverLayout != null)
            verCoverLayout.pauseChat();
    }

    @Override
    public void onDestroyView() {
        Logger.debug(TAG, "onDestroyView");
        // The guide is released before the view goes away, because startGuide was given this
        // fragment.
        LiveGuideManager.getInstance().release();
        super.onDestroyView();
        // Pending bar tasks and the bar are cleared while dragLayout is still set;
        // setNavigationBarVisible needs dragLayout to remove the bar.
        releaseResources();
        if (dragLayout != null) {
            ViewUtils.removeFromParent(dragLayout);
            dragLayout = null;
        }
        // The cover fields are cleared so no handler reaches views from the destroyed hierarchy.
        verCoverLayout = null;
        topCoverLayout = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatManager.getInstance().unsubscribe();
        // Clearing eventBus makes the next initManagers call create every manager again.
        eventBus = null;
        roomManager = null;
        roomInfoStore = null;
        streamManager = null;
        roomConfigManager = null;
    }

    /**
     * A detached fragment counts as finishing, so callers treat "no activity" like a closing
     * screen.
     */
    public boolean isActivityFinishing() {
        if (getActivity() != null) {
            return getActivity().isFinishing();
        }
        return true;
    }

    /**
     * 直播中收到连麦状态变化时，调整覆盖层并通知主播秀入口
     */
    @Subscribe
    public void onLinkOrLiveStatus(LinkVideoManager.LinkBeginEvent linkStatusEvent) {
        Logger.debug("xx", "onLinkOrLiveStatus : getBaseDataService().isLiving() = " + getDataService().isLiving() + " linkStatusEvent.type = " + linkStatusEvent.eventName);
        // Link events are ignored unless the room is live.
        if (!getDataService().isLiving())
            return;
        int linkState;
        // Only "link_begin" maps to state 1. Any other event name maps to 0, which resets the
        // top-menu margin and the PK layout.
        switch (linkStatusEvent.eventName) {
            case "link_begin":
                linkState = 1;
                break;
            default:
                linkState = 0;
        }
        verCoverLayout.setTopMenuMargin(linkState);
        AnchorShowEntryFragment.Companion.updateLayoutForPk(getActivity(), linkState == 1);
    }

    @Subscribe
    public void onNetChange(LiveReceiverManager.NetChangeEvent event) {
        NetStatusUtil.NetType netType = NetStatusUtil.getNetType(getContext());
        // Only WIFI and CELLULAR trigger a reconnect. Any other network type leaves chat as it is.
        switch (netType) {
            case WIFI:
            case CELLULAR:
                // 联网 重新连接聊天
                ChatManager.getInstance().reconnect();
                break;
            default:
                break;
        }
    }

    /**
     * 监听方向
     */
    @Subscribe
    public void onOrientation(OrientationManager.OrientationEvent orientationEvent) {
        // The old layer saves its state before addVerCoverLayout removes it and inflates a new
        // one. The parameter is never read, so handleAnchorStatusChange can pass null.
        if (verCoverLayout != null)
            verCoverLayout.saveState();
        addVerCoverLayout();
        // The new layer is refreshed only once show data exists. Before room info loads there is
        // nothing to show.
        if (getDataService().getShowMessage() != null) {
            verCoverLayout.refreshFinishLayout();
            verCoverLayout.refreshRoomConf();
        }
        DebugLogHelper.log("onOrientation****横竖屏切换,重新创建业务Layout");
    }

    /**
     * 监听房间配置
     */
    @Subscribe
    public void onRoomConfig(RoomConfigStore.State roomConfigStore) {
        Logger.debug(TAG, "onRoomConfig");
        if (verCoverLayout != null)
            verCoverLayout.refreshRoomConf();
    }

    /**
     * 监听房间信息加载成功
     */
    @Subscribe
    public void onRoomInfo(RoomInfoStore.RefreshAction roomInfoStore) {
        Logger.debug(TAG, "onRoomInfo");
        DebugLogHelper.log("onRoomInfo****获取房间信息Success-RoomId=" + roomId);
        // The view may already be gone when the response arrives, so the handler stops here.
        if (!isAdded())
            return;
        if (TextUtils.equals(roomId, getDataService().getAnchorRoomId())) { // 请求房间后一定要判断请求成功的房间是已经点击的房间，否则跳过ui更新
            addVerCoverLayout();
            addTopCoverLayout();
            if (verCoverLayout != null)
                verCoverLayout.refreshFinishLayout();
            ShareManager.getInstance().loadRelation();
            ShareManager.getInstance().loadAnchorCard();
            RoomInfoManager.getInstance().showFansGuide(getChildFragmentManager());
            // A link-show status of 1 asks AppResources to request the link show.
            if (getDataService().getShowMessage().getLinkShow().status == 1) {
                AppResources.getInstance().requestLinkShow();
            }
            // Room config is requested only after the cover layers exist. onRoomConfig then
            // refreshes the new layer.
            streamManager.requestRoomConfig(roomId, getDataService().getAnchorUid()); // 请求房间配置
            DebugLogHelper.log("onRoomInfo****对应当前房间号");
            // The guide starts last, after every layer has been added.
            LiveGuideManager.getInstance().startGuide(this);
        }
    }

    /**
     * 底部广播栏点击事件处理，显示返回导航条
     *
     * @param enterRoomParams 广播跳转参数
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onShowNavigationBar(LiveShowBottomBroadcastLayout.EnterRoomParams enterRoomParams) {
        try {
            if (dragLayout == null) {
                return;
            }
            // Sticky delivery means a later registration could replay this event. Removing all
            // sticky events, not only this type, makes sure it is handled once.
            EventBus.getDefault().removeAllStickyEvents();
            if (navigationBarView != null) {
                // Cancels the auto-hide task of any earlier bar before that bar is replaced.
                navigationBarView.removeCallbacks(hideNavigationBarTask);
            }
            // Removes and drops the previous bar, if any, so only one bar is ever in dragLayout.
            setNavigationBarVisible(false);
            // 先初始化导航条
            navigationBarView = View.inflate(getContext(), R.layout.layout_live_top_navigation_bar, null);
            TextView tvNavigationBar = navigationBarView.findViewById(R.id.tv_navigation_bar);
            if (getActivity() == null) {
                return;
            }
            // Full width, 25dp tall.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(25.0F));
            // 有刘海时导航条下移状态栏高度，否则设置全屏显示
            if (NotchUtils.hasNotch(getActivity())) {
                params.topMargin = DeviceUtils.getStatusBarHeight();
                dragLayout.addView(navigationBarView, params);
            } else {
                dragLayout.addView(navigationBarView, params);
                setNavigationBarVisible(true);
            }
            tvNavigationBar.setVisibility(View.VISIBLE);
            tvNavigationBar.setText(BroadcastSpanBuilder.buildReturnToRoomText(enterRoomParams.anchorName));
            tvNavigationBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setNavigationBarVisible(false);
                    dragLayout.removeView(navigationBarView);
                    LiveStatisticManager.getInstance().reportCustom(111126,
                            111, "");
                    // An empty channelId launches the room by room id alone. Otherwise the channel
                    // is passed too.
                    if (TextUtils.isEmpty(enterRoomParams.channelId)) {
                        RoomLauncher.launchDefault(enterRoomParams.anchorRoomId, getContext());
                    } else {
                        RoomLauncher.launchWithChannel(enterRoomParams.anchorRoomId,
                                enterRoomParams.channelId, getContext());
                    }
                }
            });
            // Hides the bar automatically after 60000 ms, that is 60 seconds.
            tvNavigationBar.postDelayed(hideNavigationBarTask, 60000);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public View navigationBarView;
    public Runnable hideNavigationBarTask = new Runnable() {
        @Override
        public void run() {
            // This call normally removes and nulls the bar. The check below removes it again only
            // if the field is still set and not GONE.
            setNavigationBarVisible(false);
            if (getContext() == null) {
                return;
            }
            if (dragLayout != null) {
                if (navigationBarView != null && navigationBarView.getVisibility() != View.GONE) {
                    dragLayout.removeView(navigationBarView);
                }
            }
        }
    };

    /**
     * 切换房间
     */
    public void switchRoom(String roomId) {
        // The old room's subscriptions are released first. initManagers then hands the stores
        // back, and roomId is updated before entering, so onRoomInfo matches the new room.
        releaseResources();
        initManagers();
        this.roomId = roomId;
        initRoomData(roomId);
    }

    /**
     * 处理主播状态变化广播
     *
     * @param anchorStatusChangeBC 主播状态变化广播
     */
    public void handleAnchorStatusChange(CustomRoomBroadcastMessage.AnchorStatusChangeBC anchorStatusChangeBC) {
        // Live: the link state is notified, orientation handling resumes, dragging is turned on
        // and the shield action is sent again. Not live: AppResources is unregistered, player
        // state is set to false and dragging is turned off.
        if (getDataService().isLiving()) {
            int mode = 0;
            // The broadcast type is inverted. Type 1 gives mode 0 and type 0 gives mode 1. Any
            // other type keeps the default 0.
            switch (anchorStatusChangeBC.type) {
                case 1:
                    mode = 0;
                    break;
                case 0:
                    mode = 1;
                    break;
            }
            Logger.debug("xxxx", "onReceiveAnchorStatusChange  broadcast = " + anchorStatusChangeBC.toString());
            AppResources.getInstance().notifyLinkState(mode);
            OrientationManager.getInstance().onActivityResumed(getActivity());
            dragLayout.setDrag(true);
            roomManager.sendShieldAction(getDataService().getAnchorRoomId());
        } else {
            AppResources.getInstance().unregister();
            OrientationManager.getInstance().setPlayerState(false);
            dragLayout.setDrag(false);
        }
        // In landscape the activity is forced into landscape again. Otherwise the business layer
        // is rebuilt in place through onOrientation.
        if (OrientationManager.getInstance().isLandscape())
            OrientationManager.getInstance().setOrientation(getActivity(), ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            onOrientation(null);
        // The gift panel is reset for the new live state in both branches.
        if (topCoverLayout != null)
            topCoverLayout.resetGiftPanel(getDataService().isLiving());
    }

    public final void removeVerCoverLayout() {
        // Only a layer that is attached is removed and cleared. A detached one stays in the field.
        if (verCoverLayout != null && verCoverLayout.getParent() != null) {
            // The finish view is hidden before removal.
            verCoverLayout.setFinishVisible(false);
            ViewGroup parent = (ViewGroup) verCoverLayout.getParent();
            parent.removeView(verCoverLayout);
            verCoverLayout = null;
        }
    }

    public final void removeTopCoverLayout() {
        if (topCoverLayout != null && topCoverLayout.getParent() != null) {
            ViewGroup parent = (ViewGroup) topCoverLayout.getParent();
            parent.removeView(topCoverLayout);
            topCoverLayout = null;
        }
    }

    /**
     * 获取直播间数据
     *
     * @return 封装直播间数据的管理类
     */
    public final RoomInfoManager getDataService() {
        return RoomInfoManager.getInstance();
    }

    public LiveShowVerCoverLayout getVerCoverLayout() {
        return verCoverLayout;
    }

    public LiveShowTopCoverLayout getTopCoverLayout() {
        return topCoverLayout;
    }

    /**
     * 进入房间并启动聊天
     *
     * @param roomId 房间号
     */
    public final void initRoomData(String roomId) {
        // roomManager must already be set, so initManagers has to run before this.
        roomManager.enterRoom(roomId);
        roomManager.sendShieldAction(roomId);
        ChatManager.getInstance().start();
        // The message handler is created only once per room entry; releaseResources sets it back
        // to null.
        if (chatLoader == null) {
            chatLoader = new LiveRoomMessageHandler(this);
        }
    }

    /**
     * 初始化覆盖层布局
     */
    public final void addVerCoverLayout() {
        // Stops when the fragment is not added, because inflation needs its context and
        // dragLayout.
        if (!isAdded())
            return;
        // 根据方向选择业务层布局
        removeVerCoverLayout();
        // Example: in landscape the horizontal cover layout is inflated; in portrait the vertical
        // one is used. Both are cast to LiveShowVerCoverLayout.
        int layoutId = OrientationManager.getInstance().isLandscape() ? R.layout.layout_live_hor_show_cover : R.layout.layout_live_ver_show_cover;
        // Inflating against dragLayout without attaching gives the view layout params from the
        // container.
        verCoverLayout = (LiveShowVerCoverLayout) LayoutInflater.from(getContext()).inflate(layoutId, dragLayout, false);
        // Index 0 keeps the business layer below the top cover layer and the navigation bar.
        dragLayout.addView(verCoverLayout, 0);
        DebugLogHelper.log("addCommonChatLayout****添加业务层Layout");
    }

    public final void addTopCoverLayout() {
        removeTopCoverLayout();
        // The top layer is added last, so it draws above the business layer across the whole
        // container. Callers check isAdded first.
        topCoverLayout = new LiveShowTopCoverLayout(getContext(), null);
        dragLayout.addView(topCoverLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Subscribe
    public void onValue(RoomInfoManager.StateEvent event) {
        // Only the "uid" key is handled. It enters the room again, refreshes the user info and
        // makes sure the cover layer has its chat manager.
        switch (event.key) {
            case "uid":
                initRoomData(roomId);
                RoomInfoManager.getInstance().refreshUserInfo();
                if (verCoverLayout != null)
                    verCoverLayout.ensureChatManager();
                break;
        }
    }

    public void updateCoverState(boolean covered) {
        // Does nothing until the business layer exists.
        if (verCoverLayout == null)
            return;
        verCoverLayout.updateLayoutHeight(covered);
    }

    /**
     * 释放资源
     */
    public final void releaseResources() {
        AppResources.getInstance().unregister();
        // The three postUpdate calls run only while the config store is registered with the
        // default EventBus, so calling release twice does nothing the second time.
        if (EventBus.getDefault().isRegistered(roomConfigManager)) {
            eventBus.postUpdate(roomInfoStore);
            eventBus.postUpdate(roomConfigManager);
            eventBus.postUpdate(this);
        }
        if (chatLoader != null) {
            chatLoader.unsubscribe();
            chatLoader = null;
        }
        if (navigationBarView != null) {
            // Cancels the pending auto-hide before the bar is dropped, so the task cannot run
            // against a released room.
            navigationBarView.removeCallbacks(hideNavigationBarTask);
        }
        setNavigationBarVisible(false);
    }

    /**
     * 刷新状态栏与导航栏
     */
    public final void setNavigationBarVisible(boolean visible) {
        if (getActivity() == null) {
            return;
        }
        // Showing only switches full-screen layout on for an existing bar. Hiding needs
        // dragLayout: it switches full-screen off, removes the bar and clears the field.
        if (visible) {
            if (navigationBarView != null) {
                StatusBarUtils.setFullScreenLayout(getActivity(), navigationBarView, true);
            }
        } else {
            if (dragLayout != null) {
                if (navigationBarView != null) {
                    StatusBarUtils.setFullScreenLayout(getActivity(), navigationBarView, false);
                    dragLayout.removeView(navigationBarView);
                    navigationBarView = null;
                }
            }
        }
    }

    /**
     * 初始化成员，不是第一次新建，不会重新初始化
     * 在 onCreate() 调用
     */
    public final void initManagers() {
        // The managers are created only when eventBus is null, which means on the first call or
        // after onDestroy.
        if (eventBus == null) {
            eventBus = Dispatcher.getInstance(EventBus.getDefault());
            roomManager = RoomInfoActionCreator.getInstance(eventBus);
            roomInfoStore = RoomInfoStore.createInstance(eventBus);
            streamManager = RoomConfigManager.getInstance(eventBus);
            roomConfigManager = RoomConfigStore.initInstance(eventBus);
        }
        // Runs on every call, not only the first, so a call after releaseResources hands the same
        // stores and the fragment back to the dispatcher.
        eventBus.postIfAbsent(roomInfoStore);
        eventBus.postIfAbsent(roomConfigManager);
        eventBus.postIfAbsent(this);
    }


    @Subscribe
    public void showWholeScreen(LiveShowContainerLayout.QuickDanmuEvent quickDanmuEvent) {
        // Opens or closes the drag drawer to match the event's visible flag.
        dragLayout.setOpen(quickDanmuEvent.visible);
    }

    /**
     * Posted by the cover listener in onCreateView. Its flag is the negation of the drag layout's
     * cover state.
     */
    public static class CoverStateEvent {
        public boolean covered;

        public CoverStateEvent(boolean covered) {
            this.covered = covered;
        }
    }

    public static class StringPair {
        public String first;
        public String second;

        public StringPair(String first, String second) {
            this.first = first;
            this.second = second;
        }
    }

    public static class TextCount {

        public String text;
        public int count;

        public TextCount(String text, int count) {
            this.text = text;
            this.count = count;
        }
    }

}
