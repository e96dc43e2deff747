/*
 * Backs a vertical pager of PAGE_COUNT pages, each a cover image. One shared
 * LiveShowContainerLayout is moved into whichever page becomes primary. Live page views are kept
 * in itemViews by position. A NeighborStore.Refresh gives the current, previous and next pages
 * covers and SimpleAnchorInfo tags, and getRoomIdAt reads room ids back from those tags. The first
 * primary page loads the room held by RoomInfoManager, and later ones request preload info for the
 * tagged room. The constructor hands this adapter and two stores to the dispatcher through
 * postIfAbsent; unregisterListeners passes the same objects to postUpdate.
 */
package com.sohu.qianfan.live.fluxbase.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.live.base.BaseLiveData;
import com.sohu.qianfan.live.bean.SimpleAnchorInfo;
import app.event.Dispatcher;
import app.live2.RoomInfoManager;
import app.live.control.LiveSocketHandler;
import app.live2.LiveReceiverManager;
import com.sohu.qianfan.live.fluxbase.ui.layout.LiveScaleTypeFrameLayout;
import com.sohu.qianfan.live.fluxbase.ui.layout.LiveShowContainerLayout;
import com.sohu.qianfan.live.ui.manager.LiveCoverManager;
import com.sohu.qianfan.live.ui.manager.LiveOperationManager;

import pay.PayEventHandler;

import app.playinfo.PlayInfoActionCreator;
import app.playinfo.PlayInfoStore;

import neighbor.NeighborActionCreator;
import neighbor.NeighborStore;

import roominfo.RoomInfoStore;

import statistics.StatisticsUtil;

import app.log.qf.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 直播页适配器
 */

public class VerticalPagerAdapter extends PagerAdapter {
    /**
     * Fixed page count, so positions run from 0 to 199 however many rooms exist.
     */
    public final static int PAGE_COUNT = 200;
    private final String tag = "VerticalPagerAdapter";
    private Dispatcher fluxManager;
    private NeighborActionCreator preloadManager;
    private NeighborStore roomInfoManager;
    private PlayInfoActionCreator playerManager;
    private PlayInfoStore playEventHandler;

    private LiveShowContainerLayout showContainer;
    /**
     * The constructor's context is cast to Activity, so any other Context throws
     * ClassCastException.
     */
    private Activity activity;
    /**
     * -1 means no page has been primary yet. The first primary page loads the room from
     * RoomInfoManager instead of asking for preload info.
     */
    private int currentPosition = -1;
    /**
     * Holds only pages that are instantiated and not yet destroyed; other positions look up as
     * null.
     */
    private SparseArray<LiveScaleTypeFrameLayout> itemViews;

    public VerticalPagerAdapter(Context context) {
        itemViews = new SparseArray<>();
        // Subscribing before initContainer is harmless: onPlay does nothing while currentPosition
        // is still -1, so showContainer is not touched.
        initManagers(context);
        initContainer(context);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    private void initManagers(Context context) {
        activity = (Activity) context;
        fluxManager = Dispatcher.getInstance(EventBus.getDefault());
        preloadManager = NeighborActionCreator.getInstance(fluxManager);
        roomInfoManager = NeighborStore.getInstance(fluxManager);
        playerManager = PlayInfoActionCreator.getInstance(fluxManager);
        playEventHandler = PlayInfoStore.getInstance(fluxManager);
        fluxManager.postIfAbsent(playEventHandler);
        fluxManager.postIfAbsent(roomInfoManager);
        playerManager.loadFromActivity(activity);
        Dispatcher.getInstance(EventBus.getDefault()).postIfAbsent(this);
    }

    private void initContainer(Context context) {
        // Inflated with no parent; setPrimaryItem attaches it to a page.
        showContainer = (LiveShowContainerLayout) LayoutInflater.from(context).inflate(R.layout.layout_live_show_activity, null);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page is its own key object, since instantiateItem returns the view itself.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LiveScaleTypeFrameLayout view = new LiveScaleTypeFrameLayout(container.getContext());
        // The position doubles as the view id so destroyItem can find the page with findViewById.
        view.setId(position);
        view.setImageDrawable(QianFanContext.getInstance().getResources().getDrawable(R.drawable.ic_live_default_bg));
        Logger.e(tag, "init item" + position);
        container.addView(view);
        itemViews.put(position, view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger.e(tag, "destroyItem" + position);
        itemViews.remove(position);
        // Runs before the page leaves the pager, so the room state is reset if the shared
        // container was inside it.
        removeChildViews((ViewGroup) object);
        container.removeView(container.findViewById(position));
    }

    /**
     * 删除item下的view
     */
    private void removeChildViews(ViewGroup item) {
        if (item.getChildCount() > 0) {
            item.removeAllViews();
            // Room state is reset only when the item actually had children, such as the shared
            // container added in setPrimaryItem.
            getLiveRoomManager().resetState();
        }
    }


    private void loadRoom(String roomId) {
        showContainer.showChatMessage(roomId);
        preloadManager.fetchNeighborInfo(roomId);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        Logger.e(tag, "setPrimaryItem" + position);
        // ViewPager calls setPrimaryItem repeatedly during layout; repeats for the same position
        // are ignored so the room is not reloaded.
        if (position != currentPosition) {
            Logger.e("VideoTime", "primaryItem---" + System.currentTimeMillis());

            // The container must leave its old page first, because adding a view that already has
            // a parent throws IllegalStateException.
            if (showContainer.getParent() != null) {
                removeChildViews((ViewGroup) showContainer.getParent());
            }
            Logger.e("VideoTime", "primaryItem1---" + System.currentTimeMillis());
            LiveOperationManager.getInstance().resetLiveViews();
            ((ViewGroup) object).addView(showContainer);
            Logger.e("VideoTime", "primaryItem2---" + System.currentTimeMillis());

            if (currentPosition != -1) {
                //切换房间
                currentPosition = position;
                Logger.e("VideoTime", "getPreloadInfo---" + System.currentTimeMillis());
                // Uses the room id tagged by onNieghbor; if this page was never tagged, null is
                // passed.
                playerManager.loadPreloadInfo(getRoomIdAt(currentPosition));
            } else {
                //第一次进入预加载
                loadRoom(getLiveRoomManager().getRoomId2());
                currentPosition = position;
            }
        }
    }

    /**
     * 预加载成功 刷新界面 播放视频
     */
    public void onPreloadSuccess(BaseLiveData baseLiveData) {
        // Forwards the data to PlayInfoActionCreator under the preload success action name.
        playerManager.dispatch("preload/get_preload_info_success", baseLiveData);

    }

    public void unregisterListeners() {
        fluxManager.postUpdate(playEventHandler);
        fluxManager.postUpdate(roomInfoManager);
        Dispatcher.getInstance(EventBus.getDefault()).postUpdate(this);
    }

    /**
     * 根据position返回当前房间id
     *
     * @param position pager当前页
     * @return id
     */
    public String getRoomIdAt(int position) {
        String roomId = null;
        if (itemViews == null) return roomId;
        View child = itemViews.get(position);
        // Pages without a tag, or never instantiated, give a null room id.
        if (child != null && child.getTag() != null) {
            SimpleAnchorInfo info = (SimpleAnchorInfo) child.getTag();
            roomId = info.roomid;
        }
        return roomId;
    }

    public View getViewAt(int position) {
        if (itemViews == null) return null;
        return itemViews.get(position);
    }

    /**
     * 获取成功 设置封面
     *
     */
    @Subscribe
    public void onNieghbor(NeighborStore.Refresh event) {
        Logger.e(tag, "onNieghbor");
        // Skips position 0 and the initial -1. At position 5 pages 4, 5 and 6 are filled. At 199
        // the lookup of 200 finds nothing, because no such page is ever instantiated.
        if (currentPosition > 0 && currentPosition < PAGE_COUNT) {
            LiveScaleTypeFrameLayout currentView = itemViews.get(currentPosition);
            LiveScaleTypeFrameLayout preView = itemViews.get(currentPosition - 1);
            LiveScaleTypeFrameLayout nextView = itemViews.get(currentPosition + 1);
            if (currentView != null) {
                LiveCoverManager.getInstance().loadCover(roomInfoManager.getAnchor().curr.pic, currentView, true);
                // This tag is what getRoomIdAt and later page switches read.
                currentView.setTag(roomInfoManager.getAnchor().curr);
            }
            if (preView != null) {
                LiveCoverManager.getInstance().loadCover(roomInfoManager.getAnchor().pre.pic, preView, true);
                preView.setTag(roomInfoManager.getAnchor().pre);
                // Only the neighbouring rooms are reported, not the current one.
                StatisticsUtil.report(roomInfoManager.getAnchor().pre.roomid);
            }
            if (nextView != null) {
                LiveCoverManager.getInstance().loadCover(roomInfoManager.getAnchor().next.pic, nextView, true);
                nextView.setTag(roomInfoManager.getAnchor().next);
                StatisticsUtil.report(roomInfoManager.getAnchor().next.roomid);
            }

        }
    }


    @Subscribe(sticky = true)
    public void onPlay(PlayInfoStore.RoomKey event) {
        Logger.e(tag, "onPlay");
        // Before the first primary page the event is ignored; after it, the RoomInfoManager room
        // is loaded again.
        if (currentPosition != -1) {
            // loading
            loadRoom(getLiveRoomManager().getRoomId2());
        }
    }

    @Subscribe
    public void onNetChange(LiveReceiverManager.NetChangeEvent event) {
        // With no show message the current page's preload info is requested again; otherwise only
        // the chat is shown again.
        if (getLiveRoomManager().getShowMessage() == null) {
            playerManager.loadPreloadInfo(getRoomIdAt(currentPosition));
        } else {
            if (showContainer != null) {
                showContainer.showChatMessage(getLiveRoomManager().getRoomId2());
            }
        }
    }

    /**
     * 房间信息
     */
    @Subscribe
    public void onRoomInfo(RoomInfoStore.RefreshAction event) {
        // Applies only when the current page has no tagged room id, such as the first page before
        // any neighbour refresh; the cover then comes from RoomInfoManager, and getViewAt may
        // return null.
        if (TextUtils.isEmpty(getRoomIdAt(currentPosition))) {
            LiveCoverManager.getInstance().loadCover(getLiveRoomManager().getAnchorCover2(), getViewAt(currentPosition), true);
            // For a room that is not live but has a show message, builds a room broadcast with an
            // anchor-status object of type 0 and acType 28, then sends it to LiveSocketHandler as
            // message 88.
            if (!getLiveRoomManager().isLiving() && getLiveRoomManager().getShowMessage() != null) {
                CustomRoomBroadcastMessage bc = new CustomRoomBroadcastMessage(null);
                CustomRoomBroadcastMessage.AnchorStatusChangeBC acb = new CustomRoomBroadcastMessage.AnchorStatusChangeBC(null);
                acb.type = 0;
                bc.acType = 28;
                bc.object = acb;
                Message message = LiveSocketHandler.getInstance().obtainMessage(88);
                message.obj = bc;
                message.sendToTarget();
            }
        }
    }

    @Subscribe
    public void onPayPaidSuccess(PayEventHandler.PaySuccessEvent event) {
        // Reloads whichever room RoomInfoManager currently holds.
        playerManager.loadPreloadInfo(getLiveRoomManager().getRoomId2());
    }

    public boolean isPlaying() {
        // The shared container plays while it sits in a page and the room is live.
        return showContainer != null && showContainer.getParent() != null && getLiveRoomManager().isLiving();
    }

    /**
     * Fetches the singleton on every call, so callers always see RoomInfoManager's current room.
     */
    private RoomInfoManager getLiveRoomManager() {
        return RoomInfoManager.getInstance();
    }
}
