/*
 * Drives a vertical pager of live rooms in which every page is a bare placeholder frame, and one
 * shared show container is moved onto whichever page becomes primary. Construction wires the
 * adapter to singleton action creators and stores on a shared Dispatcher and registers it for bus
 * events, and release undoes that. Room ids come from neighbor anchor info stored as tags on the
 * current, previous and next cached pages. These ids drive preload requests and later playback
 * when the sticky RoomKey event arrives. Room info and background events repaint the current
 * page's backdrop.
 */
package app.live.pager;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.live.base.BaseLiveData;
import com.sohu.qianfan.live.bean.SimpleAnchorInfo;
import com.sohu.qianfan.live.fluxbase.ui.activity.ShowActivity;
import com.sohu.qianfan.live.fluxbase.ui.layout.LiveScaleTypeFrameLayout;
import com.sohu.qianfan.live.fluxbase.ui.layout.LiveShowContainerLayout;

import app.log.qf.Logger;
import app.widget.DebugLogHelper;
import app.event.Dispatcher;
import app.event.EventSource;
import app.live.control.BlurBackgroundManager;
import app.live.control.LiveSocketHandler;
import app.live2.LiveReceiverManager;
import app.live2.RoomInfoManager;
import app.playinfo.PlayInfoActionCreator;
import app.playinfo.PlayInfoStore;
import app.preload.PreloadClient;
import neighbor.NeighborActionCreator;
import neighbor.NeighborStore;
import roominfo.RoomInfoStore;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public class VerticalPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    /**
     * Fixed page count, so positions stay within 0 to 199.
     */
    public static final int MAX_ROOMS = 200;
    public final String tag = "VerticalPagerAdapter";
    /**
     * -1 means no page has become primary yet; setPrimaryItem and onPlay use it to tell the first
     * entry from later swipes.
     */
    public int currentPosition = -1;

    public NeighborActionCreator interactionHelper;
    public NeighborStore eventHelper;
    public PlayInfoStore playManager;
    public PlayInfoActionCreator preloadManager;
    public LiveShowContainerLayout containerLayout;
    /**
     * Pages currently instantiated by the pager, keyed by position; entries are added in
     * instantiateItem and dropped in destroyItem.
     */
    public SparseArray<LiveScaleTypeFrameLayout> layoutCache = new SparseArray<>();
    public ShowActivity activity;

    /**
     * Both setup steps must finish before the pager first calls setPrimaryItem, which dereferences
     * containerLayout and preloadManager.
     */
    public VerticalPagerAdapter(@NonNull ShowActivity activity) {
        initPresenters(activity);
        initContainer(activity);
    }

    @Override
    public int getCount() {
        return MAX_ROOMS;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        LiveScaleTypeFrameLayout pageRoot = new LiveScaleTypeFrameLayout(container.getContext());
        // The view id equals the position so destroyItem can find the page with findViewById.
        pageRoot.setId(position);
        pageRoot.setImageDrawable(new ColorDrawable(0xff2b2b2b));
        new StringBuilder().append("init item").append(position);
        container.addView(pageRoot);
        layoutCache.put(position, pageRoot);
        // The page view itself is the key object, which is why isViewFromObject compares by
        // identity.
        return pageRoot;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        new StringBuilder().append("setPrimaryItem").append(position);
        // The pager calls this repeatedly for the same page, so work only happens when the primary
        // position actually changes.
        if (position != currentPosition) {
            new StringBuilder().append("primaryItem---").append(System.currentTimeMillis());
            // The shared container can sit on only one parent at a time; detaching it clears every
            // child of the old page and resets room state before it is added to the new page.
            if (containerLayout.getParent() != null) {
                removeAllPages((ViewGroup) containerLayout.getParent());
            }
            new StringBuilder().append("primaryItem1---").append(System.currentTimeMillis());
            ViewGroup pageRoot = (ViewGroup) object;
            pageRoot.addView(containerLayout);
            new StringBuilder().append("primaryItem2---").append(System.currentTimeMillis());

            // On later swipes the position is updated before the lookup so getRoomId reads the
            // newly primary page's tag, set by onNieghbor; the room is then started through a
            // preload request rather than directly.
            if (currentPosition != -1) {
                String roomId;
                currentPosition = position;
                new StringBuilder().append("getPreloadInfo---").append(System.currentTimeMillis());
                roomId = getRoomId(currentPosition);
                preloadManager.loadPreloadInfo(roomId);
                DebugLogHelper.log("直播间内跳转_进入房间 RoomId " + roomId);
            } else {
                // On the first primary page the room id comes from the room controller, since no
                // neighbor tags exist yet.
                playRoom(getRoomController().getRoomId2());
                currentPosition = position;
                DebugLogHelper.log("直播间外_进入房间 RoomId " + getRoomController().getRoomId2());
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        new StringBuilder().append("destroyItem").append(position);
        // Removing the page's children also resets room state when this page still held the shared
        // container.
        layoutCache.remove(position);
        removeAllPages((ViewGroup) object);
        container.removeView(container.findViewById(position));
    }

    /**
     * Returns the roomid of the SimpleAnchorInfo tag on the cached page, or null when the page is
     * not cached or has no tag yet.
     */
    public String getRoomId(int position) {
        if (layoutCache == null) {
            return null;
        }
        View page = layoutCache.get(position);
        return page == null || page.getTag() == null ? null : ((SimpleAnchorInfo) page.getTag()).roomid;
    }

    public LiveScaleTypeFrameLayout getPageLayout(int position) {
        if (layoutCache == null) {
            return null;
        }
        return layoutCache.get(position);
    }

    /**
     * The context must be a ShowActivity, as it is cast directly; both stores are registered with
     * the dispatcher along with this adapter so their events reach the subscribers below.
     */
    public final void initPresenters(@NonNull Context context) {
        activity = (ShowActivity) context;
        final Dispatcher dispatcher = Dispatcher.getInstance(EventBus.getDefault());
        interactionHelper = NeighborActionCreator.getInstance(dispatcher);
        eventHelper = NeighborStore.getInstance(dispatcher);
        preloadManager = PlayInfoActionCreator.getInstance(dispatcher);
        playManager = PlayInfoStore.getInstance(dispatcher);
        dispatcher.postIfAbsent(playManager);
        dispatcher.postIfAbsent(eventHelper);
        registerEventBus(this);
        preloadManager.loadFromActivity(activity);
    }

    public final void initContainer(Context context) {
        containerLayout = (LiveShowContainerLayout) LayoutInflater.from(context).inflate(R.layout.layout_live_show_activity, null);
    }

    // 释放资源
    public void release() {
        // Mirrors initPresenters: the two stores and this adapter are each passed to postUpdate,
        // the counterpart of the postIfAbsent calls used on registration.
        unregisterEventBus(playManager);
        unregisterEventBus(eventHelper);
        unregisterEventBus(this);
        if (containerLayout != null) {
            containerLayout.reset();
            // setPrimaryItem dereferences the container, so the pager must not make the adapter
            // primary again after release.
            containerLayout = null;
        }
        if (layoutCache != null) {
            layoutCache.clear();
        }
        activity = null;
    }

    public final void removeAllPages(ViewGroup container) {
        if (container.getChildCount() <= 0) {
            return;
        }
        container.removeAllViews();
        getRoomController().resetState();
    }

    public final void playRoom(String roomId) {
        containerLayout.showChatMessage(roomId);
        interactionHelper.fetchNeighborInfo(roomId);
    }

    public final void updateBackground(String url) {
        // A null or empty url falls back to the plain color; otherwise the blur runs
        // asynchronously into the current page's layout.
        if (TextUtils.isEmpty(url)) {
            getPageLayout(currentPosition).setImageDrawable(new ColorDrawable(0xff2b2b2b));
        } else {
            BlurBackgroundManager.getInstance().blurAsync(url, getPageLayout(currentPosition), false);
        }
    }

    @Subscribe
    public void onNetChange(LiveReceiverManager.NetChangeEvent event) {
        // After a network change, preload info is requested again only when none has been loaded
        // yet.
        if (getRoomController().getPreLoadInfo() == null) {
            preloadManager.loadPreloadInfo(getRoomId(currentPosition));
        }
    }

    /**
     * Feeds live data loaded elsewhere into the same success action that a preload request
     * dispatches.
     */
    public void postPreloadSuccess(BaseLiveData liveData) {
        preloadManager.dispatch("preload/get_preload_info_success", liveData);
    }

    public boolean isContainerShowing() {
        // handleBackPressed runs as part of the check, so the container may consume the back press
        // while answering.
        return containerLayout != null && containerLayout.handleBackPressed();
    }

    @Subscribe
    public void onNieghbor(NeighborStore.Refresh refresh) {
        Logger.log(tag, "onNieghbor");
        // Position 0 is excluded by the strict comparison; at position 5 the current, previous and
        // next anchors go to pages 5, 4 and 6, and neighbor pages are tagged and preloaded only
        // when already cached.
        if (currentPosition > 0 && currentPosition < MAX_ROOMS) {
            LiveScaleTypeFrameLayout currentPage = layoutCache.get(currentPosition);
            LiveScaleTypeFrameLayout prevPage = layoutCache.get(currentPosition - 1);
            LiveScaleTypeFrameLayout nextPage = layoutCache.get(currentPosition + 1);
            if (currentPage != null) {
                currentPage.setTag(eventHelper.getAnchor().curr);
            }
            if (prevPage != null) {
                prevPage.setTag(eventHelper.getAnchor().pre);
                PreloadClient.requestPreload(eventHelper.getAnchor().pre.roomid);
            }
            if (nextPage != null) {
                nextPage.setTag(eventHelper.getAnchor().next);
                PreloadClient.requestPreload(eventHelper.getAnchor().next.roomid);
            }
        }
    }

    @Subscribe
    public void onRoomBgChange(BackgroundEvent event) {
        updateBackground(event.url);
    }

    @Subscribe(sticky = true)
    public void onPlay(PlayInfoStore.RoomKey roomKey) {
        Logger.log(tag, "onPlay");
        // Being sticky, the last RoomKey is delivered on registration; before any primary page
        // exists it is ignored because setPrimaryItem starts the first room itself.
        if (currentPosition == -1) {
            return;
        }
        playRoom(roomKey.roomId);
    }

    @Subscribe
    public void onRoomInfo(RoomInfoStore.RefreshAction action) {
        // When the current page has no room id and the controller reports living but not
        // anchor-live, a broadcast with acType 28 and inner type 0 is posted to LiveSocketHandler
        // as message 88.
        if (TextUtils.isEmpty(getRoomId(currentPosition)) && !getRoomController().isAnchorLive() && getRoomController().isLiving()) {
            CustomRoomBroadcastMessage msg = new CustomRoomBroadcastMessage(null);
            CustomRoomBroadcastMessage.AnchorStatusChangeBC inner = new CustomRoomBroadcastMessage.AnchorStatusChangeBC(null);
            inner.type = 0;
            msg.acType = 28;
            msg.object = inner;

            Message message = LiveSocketHandler.getInstance().obtainMessage(88);
            message.obj = msg;
            message.sendToTarget();
        }

        updateBackground(getRoomController().getBackground2());
        // The activity is null after release, so the pager lock update is skipped then.
        if (activity != null) {
            activity.updatePagerLock();
        }
    }

    public static class BackgroundEvent implements EventSource.Event {
        public String url;

        public BackgroundEvent(String url) {
            this.url = url;
        }
    }

    public final RoomInfoManager getRoomController() {
        return RoomInfoManager.getInstance();
    }

    public final void registerEventBus(Object module) {
        Dispatcher.getInstance(EventBus.getDefault()).postIfAbsent(module);
    }

    public final void unregisterEventBus(Object module) {
        Dispatcher.getInstance(EventBus.getDefault()).postUpdate(module);
    }
}
