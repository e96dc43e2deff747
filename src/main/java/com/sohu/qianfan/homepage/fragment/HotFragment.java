/*
 * Shows the home page's hot feed in a two-column grid, with pull-to-refresh, paged loading of more
 * anchors, and reporting of which anchor rooms appear on screen. loadHomeData takes a cached home
 * message or fetches one. bindHomeMessage then rebuilds itemList in a fixed order: banners, news,
 * headline anchor, then deduplicated anchors. updateAdapterList inserts activity items, hands the
 * list to HotAdapter and places the AI story entry. When scrolling stops, reportExposure collects
 * the visible room ids and order ids and posts them, one second later, to a ReportHandler on its
 * own HandlerThread, which sends them as JSON. Visibility and resume/pause flags decide when the
 * HotTimingTask timer runs and when the single exposure event fires.
 */
package com.sohu.qianfan.homepage.fragment;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.runtime.StatsParams;
import app.runtime.SwitchConfig;
import app.stat.StatReporter;
import app.live.control.StreamUrlParser;
import app.util2.HomeDataCache;
import app.util2.QianfanApi;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.bean.AiStoryHotItemBean;
import com.sohu.qianfan.bean.HomeActivitiesBean;
import com.sohu.qianfan.bean.HomeHeadlineAnchorBean;
import com.sohu.qianfan.bean.HomeMessageBean;
import com.sohu.qianfan.bean.HomeMoreMessageBean;
import com.sohu.qianfan.bean.HomePageAnchorBean;
import com.sohu.qianfan.bean.ItemBean;
import com.sohu.qianfan.bean.NewsBean;
import com.sohu.qianfan.homepage.adapter.HotAdapter;
import com.sohu.qianfan.ui.dialog.HomeActivitiesDialog;
import com.sohu.qianfan.ui.view.HomeActivitiesView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import hot.HotTimingTask;

import app.net.ResponseCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

import ui.loadmore.DefaultLoadMoreView;
import ui.loadmore.OnLoadRetryListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页-热门
 */
public class HotFragment extends BaseFragment
        implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, OnLoadRetryListener,
        AppBarLayout.OnOffsetChangedListener {

    public static final String TAG = HotFragment.class.getSimpleName();
    public static final String KEY_INDEX = "index";
    /**
     * Paging cursor sent as the "index" parameter when loading more anchors. It starts at -1, is
     * set to the size of the first filtered anchor page, and grows by the raw size of each further
     * page.
     */
    public long index = -1;
    public MultiStateView stateView;
    public PullToRefreshRecyclerView refreshView;
    public RecyclerView recyclerView;
    public HotAdapter adapter;
    public GridLayoutManager layoutManager;
    public HotItemDecoration itemDecoration;

    /**
     * Backing list for the adapter, shared with HotItemDecoration and reportExposure, which index
     * into it by position. Each rebind clears and refills it.
     */
    public List<ItemBean> itemList = new ArrayList<>();
    /**
     * Activity entries from the last home message. They are cleared once updateAdapterList has
     * inserted them, so a later rebuild cannot insert them twice.
     */
    public List<HomeActivitiesBean> activityList = new ArrayList<>();
    public HomeActivitiesView activitiesView;

    /**
     * Index in itemList of the single news item, or -1 when there is none. requestNewsItem uses it
     * to replace that item in place.
     */
    public int newsPosition = -1;
    /**
     * Starts true so that only the first onScrolled call triggers an extra exposure report.
     */
    public boolean reportAllowed = true;
    public HotTimingTask reportManager;
    /**
     * Number of banner and news items at the top of itemList. Activity items are placed at offsets
     * counted from here.
     */
    public int headerCount = 0;
    /**
     * Room ids already in the list: the headline anchor plus every anchor accepted by
     * filterAnchors. Anchors whose room is already here are dropped.
     */
    public List<String> reportedRoomIds = new ArrayList<>();
    /**
     * visibleToUser and paused are updated by setUserVisibleHint, onPause and onResume. Together
     * they decide whether exposure is sent and whether the report timer runs.
     */
    public boolean visibleToUser = false;
    public boolean paused = true;
    /**
     * Set while binding a message. addAiStoryItem reads them to choose where the AI story entry
     * goes.
     */
    public boolean hasBanner = false;
    public boolean hasNews = false;
    public ReportHandler reportHandler;
    public HandlerThread handlerThread;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot, container, false);
        // onCreate already builds the handler and the task. onDestroyView then releases them to
        // null, so these checks recreate them when the view is inflated again.
        if (reportHandler == null) {
            handlerThread = new HandlerThread("ReportHandler");
            handlerThread.start();
            reportHandler = new ReportHandler(this, handlerThread.getLooper());
        }
        if (reportManager == null) {
            reportManager = new HotTimingTask(this);
        }
        return view;
    }

    @Override
    public void initView(@NonNull View view) {
        stateView = view.findViewById(R.id.state_view);
        refreshView = view.findViewById(R.id.refresh_view);
        refreshView.setOnRefreshListener(this);
        recyclerView = refreshView.getRefreshableView();
        recyclerView.setBackgroundResource(R.color.white);
        itemDecoration = new HotItemDecoration(refreshView);
        recyclerView.addItemDecoration(itemDecoration);
        // Index 1 of the state view is the error state; clicking its error view retries a full
        // load through onClick.
        stateView.getView(1).findViewById(R.id.error_view)
                .setOnClickListener(this);

        activitiesView = view.findViewById(R.id.activities_view);
    }

    @Override
    public void initData() {
        adapter = new HotAdapter(itemList);
        adapter.setFragment(HotFragment.this);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreAnchors();
            }
        }, recyclerView);
        adapter.setLoadMoreView(new DefaultLoadMoreView());
        // Asks the adapter to request the next page well before the end of the list is reached.
        adapter.setPreLoadNumber(50);
        // Hands the adapter the decoration's separator list, which bindHomeMessage refills with
        // the indexes of the banner and news items.
        adapter.setSectionEndPositions(itemDecoration.getSeparatorPositions());
        layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滑动停止时重新上报曝光用户
                    reportExposure();
                    // 通过滑动停止重新拉取直播流
                    StreamUrlParser.getInstance().beginParse();
                }
                // Runs on every scroll-state change, not only on idle, so each scroll resets the
                // timing task's retry count.
                stopReport();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (reportAllowed) {
                    // 首次滑动时上报曝光用户
                    reportAllowed = false;
                    reportExposure();
                }
            }
        });
        loadHomeData(false);

        showActivitiesDialog();
    }

    /**
     * Puts one AI story entry (type 7) with a randomly chosen cover of three into the list, and
     * does nothing when the switch is off. An existing entry is removed first, so calling this
     * after every adapter update never leaves two.
     */
    public final void addAiStoryItem() {
        if (!SwitchConfig.aiStory) {
            return;
        }
        List<Integer> cover = new ArrayList<>();
        cover.add(R.drawable.bg_cover_aistory_1);
        cover.add(R.drawable.bg_cover_aistory_2);
        cover.add(R.drawable.bg_cover_aistory_3);
        int coverRes = cover.get(new Random().nextInt(cover.size()));
        ItemBean ItemBean = new ItemBean(7, new AiStoryHotItemBean(coverRes));
        //先检查有没有AI故事类型的条目，如有则去掉
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).getType() == 7) {
                adapter.remove(i);
                break;
            }
        }

        // The slot is 7, or 8 with a banner, or 9 whenever news exists, because the news check
        // overrides the banner check. For example, with banner and news but only 8 items, min(9,
        // 8) gives 8, so the entry is appended at the end.
        if (itemList.size() > 7) {//预留7个位置
            int aiStoryPosition = 7;
            if (hasBanner) {
                aiStoryPosition = 8;
            }
            if (hasNews) {
                aiStoryPosition = 9;
            }
            adapter.addData(Math.min(aiStoryPosition, itemList.size()), ItemBean);
        } else {
            adapter.addData(ItemBean);
        }

    }

    /**
     * Builds two parallel lists for the visible children that hold an anchor (headline or
     * regular). Items without a room id, such as banners, news, activities or the AI story, are
     * skipped.
     */
    public final void reportExposure() {
        int count = recyclerView.getChildCount();
        ArrayList<String> stringArrayList = new ArrayList<>();
        ArrayList<String> stringArrayList2 = new ArrayList<>();
        // 获取遍历可见item
        for (int i = 0; i < count; i++) {
            View childView = recyclerView.getChildAt(i);
            final int position = recyclerView.getChildAdapterPosition(childView);
            if (position < 0 || position >= itemList.size()) {
                continue;
            }
            ItemBean ItemBean = itemList.get(position);
            // 取出主播的房间号
            String roomId = null;
            if (ItemBean.getValue() instanceof HomeHeadlineAnchorBean) {
                roomId = ((HomeHeadlineAnchorBean) ItemBean.getValue()).getRoomid();
            } else if (ItemBean.getValue() instanceof HomePageAnchorBean) {
                roomId = ((HomePageAnchorBean) ItemBean.getValue()).getRoomid();
            }
            if (TextUtils.isEmpty(roomId)) {
                continue;
            }
            // Order ids are 1-based and exclude header layouts and the banner/news rows. For
            // example, adapter position 4 with no header layouts and rank offset 2 gives order id
            // 3.
            int orderId = position - adapter.getHeaderLayoutCount() - adapter.getRankOffset() + 1;
            stringArrayList.add(roomId);
            stringArrayList2.add("" + orderId);
        }
        // Nothing is posted when no visible item has a room id.
        if (stringArrayList.isEmpty() || stringArrayList2.isEmpty()) {
            return;
        }

        Message msg = new Message();
        msg.what = ReportHandler.MSG_REPORT;
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(ReportHandler.KEY_POSITION, stringArrayList2);
        bundle.putStringArrayList(ReportHandler.KEY_ROOMID, stringArrayList);
        msg.setData(bundle);
        // Delivered one second later on the report thread, so the JSON building and the stat call
        // stay off the main thread.
        reportHandler.sendMessageDelayed(msg, 1000);
    }

    public boolean exposureReported = false;

    /**
     * Sends the page-exposure stat at most once until resetExposure clears the flag, which happens
     * on pause and when the page becomes hidden.
     */
    public void sendExposure() {
        if (exposureReported) {
            return;
        }
        exposureReported = true;
        StatReporter.report(100052, 100, "");
    }

    public void resetExposure() {
        exposureReported = false;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        StatsParams statsParams = StatsParams.getInstance();
        // Records the pull-refresh stat before reloading. Passing true keeps the state view
        // unchanged and finishes the refresh indicator on failure.
        StatReporter.reportStat("home|refresh", statsParams);
        loadHomeData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_view:
                loadHomeData(false);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the timing task and detaches the adapter before quitting the report thread.
        // Nulling the task lets onCreateView build a new one if the view is created again.
        if (reportManager != null) {
            reportManager.release();
            reportManager = null;
        }
        recyclerView.setAdapter(null);
        releaseHandler();

        super.onDestroyView();
    }

    @Override
    public void onLoadRetry() {
        // Retrying from the load-more footer only acts while the fragment is visible.
        if (!isVisible()) {
            return;
        }
        // Jumps to the top and starts the pull-to-refresh state, unless a refresh is already in
        // progress.
        if (refreshView != null && !refreshView.isRefreshing()) {
            recyclerView.scrollToPosition(0);
            refreshView.setRefreshing();
        }
    }

    /**
     * Spaces grid cells by giving each cell half the spacing on its inner side. Two neighbouring
     * cells therefore share one full gap; for example, a 20 px spacing gives 10 px to each side.
     */
    public class HotItemDecoration extends RecyclerView.ItemDecoration {

        public int horizontalSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.px_20);
        public int verticalSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.px_20);

        public Paint paint;
        /**
         * Indexes in itemList of the full-width banner and news items. isLeftColumn uses them to
         * work out column parity after each full-width row.
         */
        public List<Integer> separatorPositions = new ArrayList<>();
        public final Rect tempRect = new Rect();

        public HotItemDecoration(PullToRefreshRecyclerView refreshView) {
            paint = new Paint();
            paint.setColor(ContextCompat.getColor(getContext(), R.color.white));
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Offsets work on itemList indexes, so header layouts from the adapter are subtracted
            // and positions outside the list get no offset.
            int relativePosition = position - adapter.getHeaderLayoutCount();
            if (relativePosition >= itemList.size() || relativePosition < 0) {
                return;
            }
            int type = itemList.get(relativePosition).getType();
            // Anchor, headline, activity and AI story cells (types 2, 3, 6, 7) get identical
            // offsets.
            if (type == 2 || type == 3) {
                if (isLeftColumn(relativePosition)) {
                    outRect.right = (int) (horizontalSpacing / 2f);
                } else {
                    outRect.left = (int) (horizontalSpacing / 2f);
                }
                // 排除榜单
                int actualPosition = relativePosition - adapter.getRankOffset();
                // The first two cells after the banner/news rows form the top row and get no top
                // spacing; every later cell gets half spacing above.
                if (actualPosition != 0 && actualPosition != 1) {
                    outRect.top = (int) (verticalSpacing / 2f);
                }
                outRect.bottom = (int) (verticalSpacing / 2f);
            } else if (type == 7) {
                if (isLeftColumn(relativePosition)) {
                    outRect.right = (int) (horizontalSpacing / 2f);
                } else {
                    outRect.left = (int) (horizontalSpacing / 2f);
                }
                int actualPosition = relativePosition - adapter.getRankOffset();
                if (actualPosition != 0 && actualPosition != 1) {
                    outRect.top = (int) (verticalSpacing / 2f);
                }
                outRect.bottom = (int) (verticalSpacing / 2f);

            } else if (type == 6) {
                if (isLeftColumn(relativePosition)) {
                    outRect.right = (int) (horizontalSpacing / 2f);
                } else {
                    outRect.left = (int) (horizontalSpacing / 2f);
                }
                int actualPosition = relativePosition - adapter.getRankOffset();
                if (actualPosition != 0 && actualPosition != 1) {
                    outRect.top = (int) (verticalSpacing / 2f);
                }
                outRect.bottom = (int) (verticalSpacing / 2f);

            } else if (type == 5) {
                // Banner items get a full spacing gap below them.
                outRect.bottom = verticalSpacing;
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }

        /**
         * Decides the column from the nearest separator at or before the position. With a
         * separator before it, odd distances are left; with none before it, even positions are
         * left; with no separators at all, even positions are left. Example: with separators at 0
         * and 1, position 2 is left ((2 - 1) % 2 == 1) and position 3 is right.
         */
        public final boolean isLeftColumn(int position) {
            boolean isLeftColumn = false;
            for (int i = 0; i < separatorPositions.size(); i++) {
                if (separatorPositions.get(i) > position) {
                    if (i - 1 >= 0 && i - 1 < separatorPositions.size()
                            ? (position - separatorPositions.get(i - 1)) % 2 == 1
                            : i == 0 && position % 2 == 0) {
                        isLeftColumn = true;
                        break;
                    }
                } else if (i == separatorPositions.size() - 1) {
                    isLeftColumn = (position - separatorPositions.get(i)) % 2 == 1;
                    break;
                }
            }
            if (separatorPositions.size() == 0) {
                isLeftColumn = position % 2 == 0;
            }
            return isLeftColumn;
        }

        public List<Integer> getSeparatorPositions() {
            return separatorPositions;
        }
    }

    /**
     * A non-refresh load switches the state view to state 3 first. A cached home message is bound
     * at once and then cleared, so only the first load after caching skips the network.
     */
    public void loadHomeData(final boolean isRefresh) {
        if (!isRefresh) {
            stateView.setViewState(3);
        }

        if (HomeDataCache.getInstance().getHomeMessage() != null) {
            bindHomeMessage(HomeDataCache.getInstance().getHomeMessage());
            HomeDataCache.getInstance().clearHomeMessage();
            return;
        }

        QianfanApi.fetchHomeData(new ResponseCallback<HomeMessageBean>() {
            @Override
            public void onSuccess(@NonNull HomeMessageBean messageBean) {

                // A null body is handled like a failure: a refresh just ends its indicator, while
                // a first load shows the error state.
                if (messageBean != null) {
                    bindHomeMessage(messageBean);
                } else if (isRefresh) {
                    refreshView.onRefreshComplete();
                    hideLoading();
                } else {
                    stateView.setViewState(1);
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                if (isRefresh) {
                    refreshView.onRefreshComplete();
                    hideLoading();
                } else {
                    stateView.setViewState(1);
                }
            }
        });
    }

    /**
     * Rebuilds itemList from scratch: banners and news each become one item that is also recorded
     * as a separator, then the optional headline, then deduplicated anchors. The count of
     * banner/news sections becomes the adapter's rank offset, which reportExposure and the
     * decoration subtract.
     */
    public final void bindHomeMessage(final HomeMessageBean messageBean) {
        activityList.clear();
        if (messageBean.getActivitys() != null && !messageBean.getActivitys().isEmpty()) {
            activityList.addAll(messageBean.getActivitys());
        }

        itemList.clear();
        // Notifies the adapter right after clearing so it never draws items that are no longer in
        // the list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        itemDecoration.getSeparatorPositions().clear();

        hasBanner = false;
        hasNews = false;
        int offset = 0;
        if (messageBean.getBanners() != null && !messageBean.getBanners().isEmpty()) {

            hasBanner = true;
            addItem(messageBean.getBanners(), 5);
            itemDecoration.getSeparatorPositions().add(itemList.size() - 1);

            offset++;
        }
        if (messageBean.getNews() != null && !messageBean.getNews().isEmpty()) {

            hasNews = true;
            addItem(messageBean.getNews(), 4);
            newsPosition = itemList.size() - 1;
            itemDecoration.getSeparatorPositions().add(itemList.size() - 1);
            // Starts a separate news request whose result replaces the news item at newsPosition.
            requestNewsItem();

            offset++;
        } else {
            newsPosition = -1;
        }

        headerCount = itemList.size();
        // Cleared before the headline is added, so the headline's room is already present when
        // regular anchors are filtered and a duplicate of it is dropped.
        reportedRoomIds.clear();
        // 先判断是否存在头条主播
        adapter.setAnimationEnabled(false);
        if (SwitchConfig.headAnchor) {
            if (messageBean.getHeadline() != null
                    && messageBean.getHeadline().getUid() != null) {
                // 头条主播
                addItem(messageBean.getHeadline(), 3);
                // Adapter animation is enabled only when a headline anchor is present.
                adapter.setAnimationEnabled(true);
                reportedRoomIds.add(messageBean.getHeadline().getRoomid());
            }
        }
        // 普通主播
        if (messageBean.getAnchors() != null && !messageBean.getAnchors().isEmpty()) {
            List<ItemBean> ItemBeans = filterAnchors(messageBean.getAnchors());
            itemList.addAll(ItemBeans);
            // The first page's filtered size becomes the paging cursor for loadMoreAnchors.
            index = ItemBeans.size();
        }

        adapter.loadMoreComplete();
        updateAdapterList();

        // Ends the refresh indicator and returns to the top 200 ms later, after the adapter has
        // been given the new list.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.onRefreshComplete();
                recyclerView.scrollToPosition(0);
            }
        }, 200);

        adapter.setRankOffset(offset);

    }

    /**
     * 添加home下方内容(banner/news/头条主播)
     */
    public final void addItem(Object bean, int type) {
        addItems(-1, bean, type);
    }

    /**
     * With index -1 items are appended, otherwise inserted at that index. For type 2 the bean must
     * be a List of HomePageAnchorBean and becomes one item per anchor; any other type wraps the
     * whole bean as a single item. A null bean adds nothing.
     */
    public final void addItems(int index, Object bean, int type) {
        if (bean == null) {
            return;
        }
        if (type == 2) {
            List<HomePageAnchorBean> list = (List<HomePageAnchorBean>) bean;
            if (index == -1) {
                for (int i = 0; i < list.size(); i++) {
                    itemList.add(new ItemBean(type, list.get(i)));
                }
            } else {
                List<ItemBean> ItemBeans = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    ItemBeans.add(new ItemBean(type, list.get(i)));
                }
                itemList.addAll(index, ItemBeans);
            }
        } else {
            itemList.add(new ItemBean(type, bean));
        }
    }


    /**
     * Removes from the given list, in place, every anchor whose room is already reported, and
     * records each accepted room. Duplicates within the same page are dropped too: with A already
     * reported, the page [A, B, B] yields one item for B and the input list becomes [B].
     */
    public final List<ItemBean> filterAnchors(final List<HomePageAnchorBean> dataList) {
        List<ItemBean> anchorList = new ArrayList<>();
        Iterator<HomePageAnchorBean> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            HomePageAnchorBean anchorBean = iterator.next();
            String roomid = anchorBean.getRoomid();
            if (reportedRoomIds.contains(roomid)) {
                iterator.remove();
                continue;
            }
            anchorList.add(new ItemBean(2, anchorBean));
            reportedRoomIds.add(roomid);
        }
        return anchorList;
    }


    /**
     * Requests the next anchor page from the current cursor. New anchors are appended; an empty
     * page, or one that is fully filtered out, ends load-more; a failure marks load-more as failed
     * so the footer can retry.
     */
    public final void loadMoreAnchors() {
        TreeMap<String, String> TreeMap = new TreeMap<>();
        TreeMap.put("index", "" + index);

        QianfanApi.fetchMoreAnchors(this, TreeMap, 2, 1000,
                new ResponseCallback<HomeMoreMessageBean>() {
                    @Override
                    public void onSuccess(@NonNull HomeMoreMessageBean moreMessageBean) {
                        if (moreMessageBean != null) {
                            final List<HomePageAnchorBean> dataList = moreMessageBean.getAnchors();

                            if (dataList != null && !dataList.isEmpty()) {
                                // The cursor grows by the raw page size before filtering, so
                                // duplicates removed locally still count toward the server offset.
                                index += dataList.size();
                                // 过滤与刷新都在主线程进行
                                Observable.just(dataList).subscribeOn(AndroidSchedulers.mainThread())
                                        .map(new Function<List<HomePageAnchorBean>, List<ItemBean>>() {

                                            @Override
                                            public List<ItemBean> apply(@io.reactivex.annotations.NonNull List<HomePageAnchorBean> homePageAnchorBeans) throws Exception {
                                                return filterAnchors(homePageAnchorBeans);
                                            }
                                        })
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<List<ItemBean>>() {
                                            @Override
                                            public void accept(@io.reactivex.annotations.NonNull List<ItemBean> ItemBeans) throws Exception {
                                                if (null != ItemBeans && !ItemBeans.isEmpty()) {
                                                    adapter.addData(ItemBeans);
                                                    adapter.loadMoreComplete();
                                                } else {
                                                    adapter.loadMoreEnd();
                                                }
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                                                throwable.printStackTrace();
                                                // Reuses the callback's failure path, so an error
                                                // during filtering marks load-more as failed.
                                                onErrorOrFail();
                                            }
                                        }, new Action() {
                                            @Override
                                            public void run() throws Exception {

                                            }
                                        });
                            } else {
                                adapter.loadMoreEnd();
                            }
                        } else {
                            onErrorOrFail();
                        }
                    }

                    @Override
                    public void onErrorOrFail() {
                        adapter.loadMoreFail();
                        hideLoading();
                    }
                });
    }

    public final void hideLoading() {

    }

    @SuppressLint("CheckResult")
    public final void updateAdapterList() {
        if (adapter == null) {
            return;
        }
        if (activityList.isEmpty()) {
            Log.v("updateAdapterList=", "111");
            adapter.setNewData(itemList);
            adapter.disableLoadMoreIfNotFullPage();
            stateView.setViewState(0);
            resumeReport();
            addAiStoryItem();
            return;
        }
        Log.v("updateAdapterList=", "222");
        // Both subscribeOn and observeOn use the main thread, so the insertion into itemList and
        // the adapter update run on the main thread.
        Observable.just(activityList).subscribeOn(AndroidSchedulers.mainThread()).map(new Function<List<HomeActivitiesBean>, List<ItemBean>>() {
            @Override
            public List<ItemBean> apply(@io.reactivex.annotations.NonNull List<HomeActivitiesBean> activitiesBeans) throws Exception {

                for (int i = 0; i < activitiesBeans.size(); i++) {
                    int rankOrder = activitiesBeans.get(i).getRankOrder();
                    // An activity lands at headerCount plus its rank order; for example, 2 header
                    // items and rank order 3 give index 5. Any index outside 0 to the list size
                    // appends it instead. Inserts run in list order, so later ones see the shifts
                    // made by earlier ones.
                    int activititOrder = headerCount + rankOrder;
                    ItemBean ItemBean = new ItemBean(6, activitiesBeans.get(i));

                    if (activititOrder >= 0 && activititOrder <= itemList.size()) {
                        itemList.add(activititOrder, ItemBean);
                    } else {
                        itemList.add(ItemBean);
                    }
                }
                return itemList;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ItemBean>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull List<ItemBean> ItemBeans) throws Exception {
                        activityList.clear();
                        adapter.setNewData(ItemBeans);
                        adapter.disableLoadMoreIfNotFullPage();
                        stateView.setViewState(0);
                        resumeReport();
                        addAiStoryItem();
                    }
                }, new Consumer<Throwable>() {
                    // On an error it still shows itemList with whatever activities were inserted
                    // and clears activityList, as the success path does.
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        activityList.clear();
                        adapter.setNewData(itemList);
                        adapter.disableLoadMoreIfNotFullPage();
                        stateView.setViewState(0);
                        addAiStoryItem();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
    }

    public HotAdapter getHotAdapter() {
        return adapter;
    }

    public PullToRefreshRecyclerView getPullRefreshView() {
        return refreshView;
    }

    public RecyclerView getContentRecyclerView() {
        return recyclerView;
    }

    /**
     * When shown while resumed, it sends exposure once and refreshes stale data. When hidden, it
     * clears the exposure flag, stops or suspends the timer through checkReport, and records the
     * refresh time. Adapter animations follow visibility.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            if (isResumed()) {
                // 可见时上报曝光
                sendExposure();
            }
            resumeReport();
            if (reportManager != null && isResumed()) {
                reportManager.refreshIfStale();
            }
        } else {
            resetExposure();
            checkReport();
            if (reportManager != null) {
                reportManager.markRefreshTime();
            }

        }
        if (adapter != null) {
            adapter.updateAnimations(visibleToUser);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resetExposure();
        // Set before checkReport, which reads it to tell a pause while visible from a page that
        // was left.
        paused = true;

        checkReport();
        if (reportManager != null) {
            reportManager.markRefreshTime();
        }
        if (adapter != null) {
            adapter.updateAnimations(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Resume work happens only for a visible page, and the timer restarts only while the task
        // reports the screen as on.
        if (visibleToUser) {
            sendExposure();
            if (adapter != null) {
                adapter.updateAnimations(true);
            }
            if (reportManager != null && reportManager.isScreenOn()) {
                resumeReport();
                reportManager.refreshIfStale();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化 handler
        handlerThread = new HandlerThread("ReportHandler");
        handlerThread.start();
        reportHandler = new ReportHandler(this, handlerThread.getLooper());

        // 初始化自动上报类
        reportManager = new HotTimingTask(this);
    }

    @SuppressLint("CheckResult")
    public final void checkReport() {
        if (reportManager == null) {
            return;
        }
        // Paused while visible: the app's background flag is read on a new thread, then the task
        // is told to skip its next refresh. In every other case the timer is stopped.
        if (paused && visibleToUser) {
            // 暂停的时候读取前后台状态
            Observable.create(
                    new ObservableOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                            emitter.onNext(QianFanContext.getInstance().inBackground);
                            emitter.onComplete();
                        }
                    }).subscribeOn(Schedulers.newThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (reportManager != null) {
                                reportManager.markSkipRefresh();
                            }
                        }
                    }, new Consumer<Throwable>() {

                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
        } else {
            // 完全离开页面的时候关闭
            reportManager.stopTimer();
        }
    }

    /**
     * Only starts the timing task's timer, and does nothing once the task has been released.
     */
    public final void resumeReport() {
        if (reportManager != null) {
            reportManager.startTimer();
        }

    }

    /**
     * Only resets the task's retry count; the timer itself keeps running.
     */
    public final void stopReport() {
        if (reportManager != null) {
            reportManager.resetRetryCount();
        }
    }

    /**
     * Clears the handler's fragment reference before quitting the thread. After Looper.quit,
     * pending report messages are discarded rather than delivered.
     */
    public final void releaseHandler() {
        if (reportHandler != null) {
            reportHandler.clearFragment();
            reportHandler = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    public final void requestNewsItem() {
        QianfanApi.fetchHomeNews(new ResponseCallback<HomeMessageBean>() {
            @Override
            public void onSuccess(@NonNull HomeMessageBean messageBean) throws Exception {
                // A response arriving after a rebind without news (newsPosition -1) is ignored,
                // and the index is range-checked before the item is replaced.
                if (newsPosition == -1 || messageBean == null) {
                    return;
                }
                List<NewsBean> newsList = messageBean.getNews();
                if (newsList != null && !newsList.isEmpty()) {
                    if (itemList.size() > 0 && newsPosition >= 0 && newsPosition < itemList.size()) {
                        // The news item is swapped for a new one built from the fresh list, and
                        // only that row is redrawn.
                        itemList.set(newsPosition, new ItemBean(4, newsList));
                        adapter.notifyItemChanged(newsPosition);
                    }
                }
            }

            @Override
            public void onErrorOrFail() {
                hideLoading();
            }
        });

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (activitiesView != null) {
            // Moves the activities view by the negated app-bar offset, which counteracts the bar's
            // scrolling.
            activitiesView.setTranslationY(-verticalOffset);
        }
    }

    public final void showActivitiesDialog() {
        if (activitiesView != null) {
            activitiesView.loadBanners();
        }
        HomeActivitiesDialog.showIfNeeded(getContext());
    }

    /**
     * Runs on the report HandlerThread's looper. It is static and holds the fragment only through
     * a WeakReference, so queued messages do not keep the fragment alive.
     */
    public static class ReportHandler extends Handler {

        public static final String TAG = ReportHandler.class.getSimpleName();
        public static final int MSG_REPORT = 1;
        public static final String KEY_POSITION = "key_position";
        public static final String KEY_ROOMID = "key_roomid";

        public WeakReference<HotFragment> fragmentRef;

        public ReportHandler(HotFragment fragment, Looper looper) {
            super(looper);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Drops the fragment reference; handleMessage works only from the message data.
         */
        public void clearFragment() {
            if (fragmentRef != null) {
                fragmentRef.clear();
                fragmentRef = null;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONArray array = null;
            switch (msg.what) {
                case MSG_REPORT:
                    Bundle bundle = msg.getData();
                    ArrayList<String> positionList = bundle.getStringArrayList(KEY_POSITION);
                    ArrayList<String> roomList = bundle.getStringArrayList(KEY_ROOMID);
                    if (positionList == null || roomList == null) {
                        return;
                    }
                    // The two lists are filled together in reportExposure, so index i pairs a room
                    // id with its order id. Each pair becomes a JSON object, and the array is sent
                    // as one stat event.
                    for (int i = 0; i < roomList.size(); i++) {
                        String roomId = roomList.get(i);
                        String orderId = positionList.get(i);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("roomId", roomId);
                            object.put("orderid", orderId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (array == null) {
                            array = new JSONArray();
                        }
                        array.put(object);
                    }
                    // The array stays null when the room list is empty, so no stat event is sent.
                    if (array != null) {
                        StatReporter.report(100033, 100, array.toString());
                    }
                    break;
            }
        }
    }
}
