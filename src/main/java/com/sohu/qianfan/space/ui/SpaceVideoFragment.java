/*
 * Shows a user's videos in a two-column staggered grid on their personal page, loading twenty per
 * page from the Qianfan API and opening the short-video player when an item is tapped. A
 * first-page response can gain a synthetic type-3 replay entry, which opens the replay list
 * instead and is left out of the player's playlist. Because of that entry, positionToIndex maps
 * each playlist position back to an adapter index. The player then calls onItemChanged and
 * onItemDeleted with playlist positions, and those calls scroll, load more or remove through that
 * map. Scroll visibility of items is reported to StatReporter channels 7 and 8 only between
 * onResume and onPause.
 */
package com.sohu.qianfan.space.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.base.bean.SpaceHeadBean;
import com.sohu.qianfan.shortvideo.ShortVideoActivity;
import com.sohu.qianfan.shortvideo.VideoDispatcher;
import com.sohu.qianfan.shortvideo.bean.ShortVideoPlayBean;
import com.sohu.qianfan.space.adapter.SpaceVideoAdapter;
import com.sohu.qianfan.space.bean.SpaceVideoMainBean;

import app.util.UserPrefs;

import app.util2.BitmapCache;
import app.util2.QianfanApi;
import app.util2.StringUtils;

import app.batch.ListCallback;
import app.batch.StatReporter;
import app.batch.StringPair;

import java.util.ArrayList;
import java.util.List;

import app.net.ResponseCallback;

import app.runtime.Event;
import app.stat.PlayParams;

import ui.scroll.ViewProvider;

/**
 * 个人主页    我的视频
 */
public class SpaceVideoFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnItemClickListener, VideoDispatcher.PositionListener, BaseFragmentActivity.ResultCallback, ViewProvider {

    /**
     * Next page to request; reset to 1 on a full refresh and incremented after each non-empty
     * response.
     */
    public int page = 1;
    public final int pageSize = 20;
    public String userId;
    // 防止无限加载
    public boolean hasMore = true;
    /**
     * Pixel gap read from R.dimen.px_6 in onCreate; used both by the item decoration and by the
     * RecyclerView's negative margins.
     */
    public int itemSpacing;                              // item 之间的间距

    public RecyclerView recyclerView;
    public SpaceVideoAdapter videoAdapter;
    public View rootView;
    public SpaceHeadBean spaceHead;          // 拿取回放记录信息

    //映射 item pos 跟 videoAdapter的index
    public SparseIntArray positionToIndex = new SparseIntArray();

    /**
     * The user id travels in the arguments under BUNDLE_UID and is read back in onCreate.
     */
    public static SpaceVideoFragment newInstance(String userId) {
        SpaceVideoFragment f = new SpaceVideoFragment();
        Bundle args = new Bundle();
        args.putString("BUNDLE_UID", userId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both channels are registered with a 5000 ms interval and report the joined key list
        // under separate stat ids; the ids 7 and 8 must match those posted by the child attach
        // listener.
        StatReporter.getInstance().register(7, 5000L, new ListCallback<StringPair>() {
            @Override
            public void onResult(int type, List<StringPair> data) {
                // 统计
                app.stat.StatReporter.report(102073, 107, StringUtils.joinAll(data) + "");
            }
        });

        StatReporter.getInstance().register(8, 5000L, new ListCallback<StringPair>() {
            @Override
            public void onResult(int type, List<StringPair> data) {
                // 统计
                app.stat.StatReporter.report(102074, 107, StringUtils.joinAll(data) + "");
            }
        });
    }

    @Override
    public void onPause() {
        // Unregistering here pairs with registration in onResume, so no reports are delivered
        // while the fragment is paused.
        StatReporter.getInstance().unregister(7);
        StatReporter.getInstance().unregister(8);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Undoes registerActivityListener from onActivityCreated.
        unregisterActivityListener(this);
        super.onDestroy();
    }

    /**
     * 空数据时候显示
     */
    public final void updateEmptyView() {
        int layoutId;
        // The owner of the space sees the anchor empty layout; any other viewer, or an empty
        // userId, gets the visitor layout.
        if (!TextUtils.isEmpty(userId) && userId.equals(UserPrefs.getUserId())) {
            layoutId = R.layout.layout_spacevideo_anchor_empty;
        } else {
            layoutId = R.layout.layout_spacevideo_visitor_empty;
        }
        // Inflated against recyclerView without attaching, so its layout params suit the list; the
        // adapter owns the view once it is set.
        View v = LayoutInflater.from(activity).inflate(layoutId, recyclerView, false);
        videoAdapter.setEmptyView(v);
    }

    /**
     * 视频被删除
     *
     * @param position 播放列表中的位置
     */
    @Override
    public void onItemDeleted(int position) {
        // The player reports a playlist position, so it is translated to the adapter index before
        // removing.
        Integer index = positionToIndex.get(position);
        if (index==null) return;

        // Rebuilding with page 1 clears the map and recounts from the adapter's remaining data, so
        // later playlist positions shift down by one.
        videoAdapter.remove(index);
        // 删除数据并重建位置映射
        collectPlayItems(1, null, videoAdapter.getData(), null);
    }

    /**
     * @param page       第几页
     * @param inputItem  被点击的item
     * @param collection 数据集合
     * @param outRes     输出集合
     * @return 点击item的位置
     */
    public final int collectPlayItems(int page, SpaceVideoMainBean.SpaceVideoBean inputItem, List<SpaceVideoMainBean.SpaceVideoBean> collection, ArrayList<ShortVideoPlayBean> outRes) {
        // Stays -1 unless inputItem is found in collection and outRes is supplied.
        int clickedPos = -1;
        if (collection == null) return -1;
        int collects = 0;
        // Page 1 means collection is the whole list, so indexes start at 0; for later pages
        // collection is the new batch and its indexes follow the adapter's current size. Callers
        // must run this before addData or the offset would count the batch twice.
        if (page == 1) {
            collects = 0;
            positionToIndex.clear();
        } else {
            collects = videoAdapter.getData().size();
        }
        for (int i = 0, size = collection.size(); i < size; ++i) {
            SpaceVideoMainBean.SpaceVideoBean item = collection.get(i);
            // 短视频的时候才收集
            if (item.getType() != 3) {
                int playType;
                if (outRes != null) {
                    // Types 1 and 2 become play type 1; any other non-replay type becomes 0.
                    if (item.getType() == 1 ||
                            item.getType() == 2) {
                        playType = 1;
                    } else {
                        playType = 0;
                    }
                    ShortVideoPlayBean play = new ShortVideoPlayBean(playType, userId, item.getVid(), item.getCover());
                    play.m3u8PlayUrl = item.getM3u8PlayUrl();
                    play.mp4PlayUrl = item.getMp4PlayUrl();
                    outRes.add(play);
                    // Identity comparison, so inputItem must be the same object held in
                    // collection.
                    if (item == inputItem) {
                        // 比较内存地址
                        clickedPos = outRes.size() - 1;
                    }
                }
                // position 可能跟 index 不同的地方在回放记录item
                if (inputItem==null){
                    // Only when no item was clicked is the map written, so building a playlist for
                    // a click never disturbs it. Example: page 2 with 20 adapter items and batch
                    // [D, E] adds the next two positions → 20, 21.
                    positionToIndex.put(positionToIndex.size(),collects+i);
                }
            }
        }

        return clickedPos;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        recyclerView = rootView.findViewById(R.id.ptr_spacevideo);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();

        // Negative half-spacing margins cancel the outer half-spacing of the decoration. If
        // itemSpacing were 6, each item gets 3 px per side, giving 6 px between columns and 0 at
        // the screen edges.
        layoutParams.setMargins(-(itemSpacing / 2), 0, -(itemSpacing / 2), 0);
        recyclerView.setLayoutParams(layoutParams);
    }

    @Override
    public void onEvent(Event ev) {
        switch (ev.type) {
            case 3:
                // 记录下 空间头部的数据
                spaceHead = (SpaceHeadBean) ev.data;
                break;
            case 9:
                // 刷新数据
                if (isAdded()) {
                    page = 1;
                    requestVideos();
                }
                break;
        }

    }

    @Override
    public void initData() {
        super.initData();
        if (videoAdapter == null) {
            videoAdapter = new SpaceVideoAdapter();
        }
        videoAdapter.bindToRecyclerView(recyclerView);
        // Two vertical columns; scrollToPosition is redirected so onItemChanged lands the item at
        // the top instead of anywhere it first becomes visible.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public void scrollToPosition(int position) {
                // 滚动到指定位置并与顶部对齐
                super.scrollToPositionWithOffset(position, 0);
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = 0;
                outRect.left = itemSpacing / 2;
                outRect.right = itemSpacing / 2;
                // No top offset, full spacing below each item, so rows are separated by
                // itemSpacing.
                outRect.bottom = itemSpacing;
            }
        });
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Views being recycled or animated out can report a negative position, so these
                // are ignored.
                int position = recyclerView.getChildAdapterPosition(view);
                if (position < 0) return;
                SpaceVideoMainBean.SpaceVideoBean item = videoAdapter.getItem(position);
                if (item == null) return;
                if (item.getType() == 3) return;// 自定义的回放特殊类型，暂不收集
                // A reattached item cancels any delayed channel-8 entry queued for its vid when it
                // last left the screen.
                StatReporter.getInstance().cancelDelayed(8, StringPair.ofKey(item.getVid()));
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                int position = recyclerView.getChildAdapterPosition(view);
                if (position < 0) return;
                SpaceVideoMainBean.SpaceVideoBean item = videoAdapter.getItem(position);
                if (item == null) return;
                if (item.getType() == 3) return;// 自定义的回放特殊类型，暂不收集
                // On leaving the screen the vid is posted to channel 7 at once and queued for
                // channel 8 after 1000 ms.
                StatReporter.getInstance().post(7, StringPair.ofKey(item.getVid()));
                StatReporter.getInstance().dispatch(8, StringPair.ofKey(item.getVid()), 1000L);
            }
        });
        // Set up before the first request so an empty response already has a layout to show.
        updateEmptyView();
        page = 1;
        requestVideos();
    }

    /**
     * 请求视频列表
     */
    public final void requestVideos() {
        // Uses the current page; the same callback serves refresh (page 1) and load-more (page >
        // 1).
        QianfanApi.fetchTrendsVideoList(page, 20, userId, new ResponseCallback<SpaceVideoMainBean>() {
            @Override
            public void onSuccess(@NonNull SpaceVideoMainBean data) throws Exception {
                super.onSuccess(data);
                if (data == null) {
                    onErrorOrFail();
                    return;
                }
                List<SpaceVideoMainBean.SpaceVideoBean> videos = data.getVideos();
                SpaceVideoMainBean.SpaceVideoRecordBean recordBean = data.getRecords();
                videoAdapter.setUserInfo(data.getAvatar(), data.getAnchorName());
                // 此处记录直播回放入口
                if (page == 1 && videos != null && recordBean != null && recordBean.getNum() > 0) {
                    SpaceVideoMainBean.SpaceVideoBean spaceVideoBean = new SpaceVideoMainBean.SpaceVideoBean();
                    spaceVideoBean.setType(3);
                    spaceVideoBean.setCover(recordBean.getCover());
                    spaceVideoBean.setZan(recordBean.getNum());
                    // 添加直播回放入口到第二个位置
                    if (videos.size() <= 1) {
                        videos.add(spaceVideoBean);
                    } else {
                        videos.add(1, spaceVideoBean);
                    }
                }
                if (page == 1) {
                    // 请求第一页数据
                    if (videos != null && videos.size() > 0) {
                        // 收集视频
                        collectPlayItems(page, null, videos, null);

                        // setNewData runs after collectPlayItems on page 1; the map uses offsets
                        // from 0, so the order between them does not matter here.
                        videoAdapter.setNewData(videos);
                        // 不满一页时不显示加载更多
                        videoAdapter.disableLoadMoreIfNotFullPage();

                        // Advanced only when data arrived, so an empty first page leaves page at
                        // 1.
                        page += 1;
                        hasMore = true;
                    } else {
                        // 无数据
                        videoAdapter.clearData();
                    }
                } else {
                    // 请求其他页数据
                    if (videos != null && videos.size() > 0) {
                        // 处理返回数据
                        hasMore = true;
                        ArrayList<ShortVideoPlayBean> tmp = new ArrayList<>();
                        // 把新加载的视频同步给播放页
                        collectPlayItems(page, null, videos, tmp);
                        VideoDispatcher.getInstance().dispatchDataAdded(SpaceVideoFragment.this.hashCode(), tmp);
                        videoAdapter.addData(videos);
                        videoAdapter.loadMoreComplete();
                        page += 1;
                    } else {
                        // 没有更多数据
                        hasMore = false;
                        // An empty later page ends paging; page is not advanced.
                        videoAdapter.loadMoreEnd();
                    }
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // A failed first page has no load-more footer, so only later pages report a
                // failure.
                if (page > 1) {
                    // 加载下一页失败
                    videoAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Sent after every request, whether it succeeded or failed.
                postCode(16);
            }
        });
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and removed in onDestroy.
        registerActivityListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SpaceVideoMainBean.SpaceVideoBean item = (SpaceVideoMainBean.SpaceVideoBean) adapter.getItem(position);
        int itemType = item.getType();
        if (itemType != 3) {
            View cover = view.findViewById(R.id.iv_recomvideo_cover);
            // The visible cover bitmap is cached under the cover URL, so the player can show it at
            // once.
            if (cover != null && cover instanceof ImageView) {
                ImageView coverView = (ImageView) cover;
                Bitmap coverBitmap = null;
                if (coverView.getDrawable() != null && coverView.getDrawable() instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) coverView.getDrawable();
                    coverBitmap = bitmapDrawable.getBitmap();
                }
                if (coverBitmap != null) {
                    // 存储封面状况
                    BitmapCache.getInstance().put(item.getCover(), coverBitmap);
                }
            }
            // 传入被点击的item,与数据源。收集播放列表
            ArrayList<ShortVideoPlayBean> playList = new ArrayList<>();
            // Builds the whole playlist from all adapter data, skipping replay entries, and finds
            // where the tapped item sits in it.
            int clickIndex = collectPlayItemsForPage(item, videoAdapter.getData(), playList);
            // This fragment's hashCode ties the player to it for bindPositionListener and for
            // pages added later through dispatchDataAdded.
            int dispatcherId = hashCode();
            app.stat.StatReporter.report(107015, 107, "");
            // 启动短视频播放界面
            ShortVideoActivity.startWithFrom(activity, playList, clickIndex, dispatcherId, "8");
            app.stat.StatReporter.sendSvideo(102007, PlayParams.buildParamsNoMid("", playList.get(clickIndex).vid, "", ""), "8");
            // 设置回调接口。获取视频pos  并更新数据
            VideoDispatcher.getInstance().bindPositionListener(dispatcherId, this);
        } else {
            // 页面需要用到主播的昵称、roomid
            app.stat.StatReporter.report(107014, 107, "");
            // Falls back to empty room id and nickname when no header event has arrived yet.
            SpaceReplayListActivity.start(activity, userId, spaceHead != null ? spaceHead.roomId : "", spaceHead != null ? spaceHead.nickName : "");
        }
    }

    /**
     * 视频切换pos回调
     * 同步处理加载更多。
     *
     * @param position 播放列表中的位置
     */
    @Override
    public void onItemChanged(int position) {
        Integer index = positionToIndex.get(position);
        // 这种情况不管
        if (index==null) return;
        // 处理上拉加载更多
        if (hasMore && shouldLoadMore(index)) {
            onLoadMoreRequested();
        }
        // 移动至当前位置
        if (videoAdapter.getItemCount() > index) {
            recyclerView.scrollToPosition(index);
        }
    }

    public final boolean shouldLoadMore(int index) {
        // True for the last three indexes; with 20 items, indexes 17, 18 and 19 trigger loading.
        return index >= videoAdapter.getData().size() - 3;
    }

    /**
     * 自定义item 位置不太一致处理。根据fragment 单独定义
     *
     * @param inputItem  点击item
     * @param collection 数据源
     * @param outRes     输出结果
     * @return 点击item在播放列表中的位置
     */
    public final int collectPlayItemsForPage(SpaceVideoMainBean.SpaceVideoBean inputItem, List<SpaceVideoMainBean.SpaceVideoBean> collection, ArrayList<ShortVideoPlayBean> outRes) {
        // Passes the current page; only the offset branch depends on it, and inputItem being
        // non-null keeps the map unchanged.
        return collectPlayItems(page, inputItem, collection, outRes);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is read without a null check, so the fragment must be created through
        // newInstance.
        userId = getArguments().getString("BUNDLE_UID");
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.px_6);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_space_video, container, false);
        }
        return rootView;
    }

    /**
     * @return 获取滑动 view 对象
     */
    @Override
    public View getScrollableView() {
        // Exposes the list so a parent scroll container can follow it.
        return recyclerView;
    }

    @Override
    public void onLoadMoreRequested() {
        // Shared with onItemChanged; page already points at the next page to fetch.
        requestVideos();
    }

    /**
     * 绑定事件
     */
    @Override
    public void initPresenter() {
        super.initPresenter();
        // Dereferences videoAdapter and recyclerView, so both must already be set when this runs.
        videoAdapter.setOnLoadMoreListener(this, recyclerView);
        videoAdapter.setOnItemClickListener(this);
    }
}
