/*
 * Builds the hot home feed as a two-column grid backed by the shared items list. loadHomeData
 * takes a cached or fetched home message, applyHomeMessage flattens banners, news, headline and
 * anchors into items while recording group starts for the decoration, and refreshList hands the
 * list to the adapter, first splicing in activity entries by rank on an io thread. Paging appends
 * anchors through loadMoreAnchors, with anchorCount as the server index. Scroll events post the
 * visible room ids and their orders to a handler on a background thread that reports them a second
 * later. initData relies on initView having set recyclerView and decoration.
 */
package com.sohu.qianfan.homepage;

import app.runtime.StatsParams;
import app.stat.StatReporter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.base.AppConfig2;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.bean.HomeActivitiesBean;
import com.sohu.qianfan.bean.HomeHeadlineAnchorBean;
import com.sohu.qianfan.bean.HomeMessageBean;
import com.sohu.qianfan.bean.HomeMoreMessageBean;
import com.sohu.qianfan.bean.HomePageAnchorBean;
import com.sohu.qianfan.bean.HotFamiliarAnchorBean;
import com.sohu.qianfan.bean.ItemBean;
import com.sohu.qianfan.bean.NewsBean;
import app.net.ResponseCallback;
import com.sohu.qianfan.ui.dialog.HomeActivitiesDialog;
import com.sohu.qianfan.ui.view.HomeActivitiesView;
import app.util2.HomeDataCache;
import com.sohu.qianfan.utils.LiveApi;
import com.sohu.qianfan.utils.NumberFormatter;
import event.EventMessage;
import ui.loadmore.DefaultLoadMoreView;
import ui.loadmore.OnLoadRetryListener;

import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;


import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.UserPrefs;

/**
 * 热门页面
 */
@NBSInstrumented
public class HotFragment extends BaseFragment
        implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener, OnLoadRetryListener {
    private static final String TAG = HotFragment.class.getSimpleName();
    private static final String KEY_INDEX = "index";
    private MultiStateView stateView;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private HotItemDecoration decoration;
    private HotAdapter adapter;
    private HomeActivitiesView activitiesView;
    /**
     * Paging index for the next anchor request: set to the size of the first anchor batch, then
     * grown by each loaded page; -1 until a batch arrives.
     */
    private long anchorCount = -1;
    /**
     * Flat list of feed entries shared by the adapter, the decoration and the async callbacks;
     * refreshList may replace it with a new list, so hold no long-lived reference to an old one.
     */
    private List<ItemBean> items = new ArrayList<>();
    private List<HomeActivitiesBean> activities = new ArrayList<>();

    /**
     * Index of the single news entry in items, so the later news request can replace it in place;
     * -1 when the current message has no news.
     */
    private int newsPosition = -1;
    /**
     * Makes the first onScrolled report the rooms shown before the user has scrolled to idle.
     */
    private boolean firstScroll = true;

    /**
     * Number of items ahead of the headline and anchors; activity ranks and familiar anchors are
     * placed relative to it.
     */
    private int anchorOffset = 0;

    /**
     * Zero until the first resume; afterwards updated only when a resume finds that more than a
     * minute has passed.
     */
    private long lastResumeTime;

    private HandlerThread reportThread;
    private ReportHandler reportHandler;

    private boolean anchorsDone = false;
    private boolean messageLoaded = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are received for the whole
        // fragment lifetime and not only while the view exists.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hot, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The null check keeps a second onActivityCreated from starting another thread; the thread
        // lives until releaseReport quits it in onDestroy.
        if (reportThread == null) {
            reportThread = new HandlerThread("ReportHandler");
            reportThread.start();
            reportHandler = new ReportHandler(this, reportThread.getLooper());
        }
    }

    @Override
    public void initView(View view) {
        stateView = (MultiStateView) view.findViewById(R.id.state_view);
        refreshView = (PullToRefreshRecyclerView) view.findViewById(R.id.refresh_view);
        refreshView.setOnRefreshListener(this);

        recyclerView = refreshView.getRefreshableView();
        recyclerView.setBackgroundResource(R.color.white);

        decoration = new HotItemDecoration(refreshView);
        recyclerView.addItemDecoration(decoration);

        // State 1 of the state view holds the error view, whose click reloads through onClick.
        stateView.getView(1)
                .findViewById(R.id.error_view)
                .setOnClickListener(this);
        activitiesView = (HomeActivitiesView) view.findViewById(R.id.activities_view);
    }

    @Override
    public void onDestroy() {
        // Detaching the adapter first stops the list from binding rows while the rest of the
        // fragment is torn down.
        recyclerView.setAdapter(null);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        releaseReport();
        super.onDestroy();
    }

    /**
     * 上报当前可视区内的房间信息
     */
    private void reportVisibleRooms() {
        // Only headline and anchor entries with a non-empty room id are collected; every other row
        // type is skipped.
        int count = recyclerView.getChildCount();
        ArrayList<String> orderids = new ArrayList<>();
        ArrayList<String> roomIds = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            View view = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(view);

            // Child views can belong to headers or the load-more footer, whose positions fall
            // outside items and are skipped.
            if (position < 0 || position >= items.size() ) {
                continue;
            }
            ItemBean item = items.get(position);

            String roomId = null;
            if (item.getValue() instanceof HomeHeadlineAnchorBean) {
                roomId = ((HomeHeadlineAnchorBean) item.getValue()).getRoomid();
            } else if(item.getValue() instanceof HomePageAnchorBean) {
                roomId = ((HomePageAnchorBean) item.getValue()).getRoomid();
            } else {
                continue;
            }

            if (TextUtils.isEmpty(roomId)) {
                continue;
            }

            // Turns the adapter position into a one-based order among the grid entries, e.g.
            // position 5 with one header and an offset of 2 gives 5 - 1 - 2 + 1 = 3.
            position = position - adapter.getHeaderLayoutCount() - adapter.getOffset() + 1;

            roomIds.add(roomId);
            orderids.add("" + position);
        }
        // Both lists grow together, so this return just means nothing reportable is on screen.
        if (roomIds.isEmpty() || orderids.isEmpty()) {
            return;
        }

        Message message = new Message();
        message.what = ReportHandler.MSG_REPORT;
        Bundle data = new Bundle();
        data.putStringArrayList(ReportHandler.KEY_POSITION, orderids);
        data.putStringArrayList(ReportHandler.KEY_ROOMID, roomIds);
        message.setData(data);
        // The one-second delay runs the JSON work and the report on the handler thread, off the
        // main thread.
        reportHandler.sendMessageDelayed(message, 1000);
    }

    /**
     * Quitting the looper drops any report message still waiting in its queue, so a report posted
     * less than a second before destroy is not sent.
     */
    private void releaseReport() {
            if (reportHandler !=null){
                reportHandler.release();
                reportHandler = null;
            }
            if (reportThread != null) {
                reportThread.quit();
                reportThread = null;
            }
    }

    @Override
    public void initData() {
        // The adapter is built over the same items list that applyHomeMessage later fills.
        adapter = new HotAdapter(items);
        adapter.setFragment(this);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreAnchors();
            }
        }, recyclerView);
        adapter.setLoadMoreView(new DefaultLoadMoreView());
        // With a preload number of 50, loadMoreAnchors is requested while many rows are still
        // below the screen.
        adapter.setPreLoadNumber(50);
        // Hands the decoration's group start list to the adapter; applyHomeMessage clears and
        // refills that list on every load.
        adapter.setPositions(decoration.getGroupStarts());

        // Two spans give the two-column grid whose left and right cells the decoration tells
        // apart.
        layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reporting only when scrolling stops avoids a report for every frame of a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleRooms();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (firstScroll) {
                    firstScroll = false;
                    reportVisibleRooms();
                }
            }
        });

        // The first load shows state 3 until the message arrives; the activities banner and dialog
        // are requested at the same time.
        loadHomeData(false);
        showActivitiesDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A reload happens only when coming back after more than 60 seconds, e.g. returning 90
        // seconds later with the last visible row at position 8 reloads, while at position 20 it
        // does not, yet the timestamp is reset either way.
        if (lastResumeTime != 0 && System.currentTimeMillis() - lastResumeTime > 60 * 1000) {
            lastResumeTime = System.currentTimeMillis();
            int lastPos = recyclerView.getChildAdapterPosition(
                    recyclerView.getChildAt(recyclerView.getChildCount() - 1));
            // Positions below 15 mean the user is near the top, where a silent reload will not
            // move content they are reading.
            if (lastPos < 15) {
                if (refreshView != null && !refreshView.isRefreshing()) {
                    loadHomeData(true);
                }
            }
        }

        // The first resume only records the time, so the load from initData is not repeated right
        // away.
        if (lastResumeTime == 0) {
            lastResumeTime = System.currentTimeMillis();
        }
    }

    private void loadHomeData(final boolean refresh) {
        // A pull refresh keeps the list visible; only a full load switches the state view to state
        // 3.
        if (!refresh) {
            stateView.setViewState(3);
        }
        // A cached message is used once and then cleared, so every later load goes to the network.
        if (HomeDataCache.getInstance().getHomeMessage() != null) {
            applyHomeMessage(HomeDataCache.getInstance().getHomeMessage());
            HomeDataCache.getInstance().clearHomeMessage();
        } else {
            LiveApi.requestHomeMessage(new ResponseCallback() {
                @Override
                public void onSuccess(Object o) throws Exception {
                    onMessageLoaded((HomeMessageBean) o);
                }

                public void onMessageLoaded(HomeMessageBean data) {
                    if (data != null) {
                        applyHomeMessage(data);
                    } else {
                        // After a failed pull refresh the list stays visible and only the refresh
                        // indicator is closed; a failed full load shows the error state instead.
                        if (refresh) {
                            refreshView.onRefreshComplete();
                            onLoadError();
                        } else {
                            stateView.setViewState(1);
                        }
                    }
                }

                @Override
                public void onErrorOrFail() {
                    super.onErrorOrFail();
                    if (refresh) {
                        refreshView.onRefreshComplete();
                        onLoadError();
                    } else {
                        stateView.setViewState(1);
                    }
                }
            });
        }
    }

    private void showActivitiesDialog() {
        if (activitiesView != null) {
            activitiesView.loadBanners();
        }
        // The banner view reloads its own data; the dialog decides for itself whether to appear.
        HomeActivitiesDialog.showIfNeeded(getContext());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        // Event 3 reloads the activities banners; other events are ignored.
        switch (message.getWhat()) {
            case 3:
                if (activitiesView != null) {
                    activitiesView.loadBanners();
                }
                break;
        }
    }

    private void applyHomeMessage(HomeMessageBean data) {
        // Clears and rebuilds activities, items and group starts from scratch, so the order below
        // is the feed order: banners, news, headline, anchors.
        messageLoaded = true;
        activities.clear();
        if (data.getActivitys() != null && !data.getActivitys().isEmpty()) {
            activities.addAll(data.getActivitys());
        }
        items.clear();
        decoration.getGroupStarts().clear();

        int offset = 0;

        // Banners and news each become one whole entry; their indexes go into groupStarts and they
        // are counted in offset. With both present, items holds banner at 0 and news at 1,
        // groupStarts is [0, 1], offset is 2 and anchorOffset is 2.
        if (data.getBanners() != null && !data.getBanners().isEmpty()) {
            addItems(data.getBanners(), 5);
            decoration.getGroupStarts().add(items.size() - 1);
            offset++;
        }

        if (data.getNews() != null && !data.getNews().isEmpty()) {
            addItems(data.getNews(), 4);
            newsPosition = items.size() - 1;
            decoration.getGroupStarts().add(items.size() - 1);
            // The news entry is filled again by a separate request that replaces the item at
            // newsPosition.
            loadNewsBlock();
            offset++;
        } else {
            newsPosition = -1;
        }

        anchorOffset = items.size();
        // The headline is added only when the config flag is on and it carries a uid.
        if (AppConfig2.SHOW_HEADLINE && data.getHeadline() != null
                && data.getHeadline().getUid() != null) {
            addItems(data.getHeadline(), 3);
        }

        if (data.getAnchors() != null && !data.getAnchors().isEmpty()) {
            addItems(data.getAnchors(), 2);
            // When the message has no anchors, anchorCount keeps its earlier value.
            anchorCount = data.getAnchors().size();
        }
        // Resets the adapter's load-more state so paging can run again over the new list.
        adapter.loadMoreComplete();

        refreshList();
        // The refresh indicator is closed 200 ms later rather than at once.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.onRefreshComplete();
            }
        }, 200);

        // The offset is set after refreshList, so it reaches the adapter after the new data is
        // handed over.
        adapter.setOffset(offset);
    }

    private void loadFamiliarAnchors() {
        // A cached result is used once and cleared; otherwise the request is keyed by user id when
        // logged in, else by the device's unique id.
        if (HomeDataCache.getInstance().getHotFamiliarAnchor() != null) {
            applyFamiliarAnchors(HomeDataCache.getInstance().getHotFamiliarAnchor());
            HomeDataCache.getInstance().clearHotFamiliarAnchor();
        } else {
            LiveApi.requestFamiliarAnchors(UserPrefs.isLoggedIn() ? UserPrefs.getUserId()
                    : DeviceInfo.getInstance().getUniqueId(), new ResponseCallback() {
                void applyAnchors(HotFamiliarAnchorBean data) throws Exception {
                    applyFamiliarAnchors(data);
                }

                @Override
                public void onSuccess(Object o) throws Exception {
                    applyAnchors((HotFamiliarAnchorBean) o);
                }

                @Override
                public void onErrorOrFail() {
                    super.onErrorOrFail();
                    onAnchorsFailed();
                }
            });
        }
    }

    private void applyFamiliarAnchors(HotFamiliarAnchorBean data) {
        if (data != null) {
            if (data.getAnchors() != null && !data.getAnchors().isEmpty()) {
                final List<HomePageAnchorBean> anchors = data.getAnchors();
                // Items are built on an io thread and inserted on the main thread; every failure
                // path ends in onAnchorsFailed, which also refreshes the list.
                Observable.just(data.getAnchors())
                        .subscribeOn(Schedulers.io())
                        .map(new Function<List<HomePageAnchorBean>, List<ItemBean>>() {
                            @Override
                            public List<ItemBean> apply(
                                    @NonNull List<HomePageAnchorBean> homePageAnchorBeans)
                                    throws Exception {
                                // Reads anchorOffset and items as they stand when the io thread
                                // runs this step.
                                return NumberFormatter.buildAnchorItems(anchorOffset, items, anchors);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<ItemBean>>() {
                                      @Override
                                      public void accept(@NonNull List<ItemBean> items)
                                              throws Exception {
                                          // The new entries go in at anchorOffset, ahead of the
                                          // headline and hot anchors.
                                          HotFragment.this.items.addAll(anchorOffset, items);
                                      }
                                  }
                                , new Consumer<Throwable>() {
                                    @Override
                                    public void accept(@NonNull Throwable throwable)
                                            throws Exception {
                                        throwable.printStackTrace();
                                        onAnchorsFailed();
                                    }
                                }
                                , new Action() {
                                    @Override
                                    public void run() throws Exception {
                                        // Completion marks the anchors done and pushes the merged
                                        // list to the adapter.
                                        anchorsDone = true;
                                        refreshList();
                                    }
                                });
            } else {
                onAnchorsFailed();
            }
        } else {
            onAnchorsFailed();
        }
    }

    /**
     * Even on failure the list is refreshed, so what applyHomeMessage built still gets shown.
     */
    private void onAnchorsFailed() {
        anchorsDone = true;
        refreshList();
    }

    /**
     * Appends through addItemsAt with position -1.
     */
    private void addItems(Object data, int type) {
        addItemsAt(-1, data, type);
    }

    private void addItemsAt(int pos, Object data, int type) {
        if (data != null) {
            // 主播列表拆成单独的条目，其它类型整体作为一个条目
            if (type == 2) {
                List dataList = (List) data;
                // -1 appends; any other value inserts the whole batch at that index in one addAll,
                // keeping the anchors in order.
                if (pos == -1) {
                    for (int i = 0; i < dataList.size(); i++) {
                        items.add(new ItemBean(type, dataList.get(i)));
                    }
                } else {
                    List<ItemBean> itemList = new ArrayList<>();
                    for (int i = 0; i < dataList.size(); i++) {
                        itemList.add(new ItemBean(type, dataList.get(i)));
                    }
                    items.addAll(pos, itemList);
                }
            } else {
                // Every non-anchor type, including a list of banners or news, becomes one entry
                // holding the whole object.
                items.add(new ItemBean(type, data));
            }
        }
    }

    private void loadNewsBlock() {
        LiveApi.requestHomeNews(new ResponseCallback() {
            @Override
            public void onSuccess(Object o) throws Exception {
                onNewsLoaded((HomeMessageBean) o);
            }

            public void onNewsLoaded(HomeMessageBean data) throws Exception {
                // If a newer message has no news, newsPosition is -1 and this late result is
                // dropped.
                if (newsPosition == -1 || data == null) {
                    return;
                }
                List<NewsBean> newsList = data.getNews();
                if (newsList != null && !newsList.isEmpty()) {
                    // Replaces the entry in place with a new type 4 item and redraws only that
                    // row.
                    items.set(newsPosition, new ItemBean(4, newsList));
                    adapter.notifyItemChanged(newsPosition);
                }
            }

            @Override
            public void onErrorOrFail() {
                onLoadError();
            }
        });
    }

    private void loadMoreAnchors() {
        TreeMap<String, String> args = new TreeMap<>();
        // The index is the number of anchors loaded so far, e.g. 20 after a first batch of 20,
        // then 40 after the next page of 20.
        args.put(KEY_INDEX, anchorCount + "");
        LiveApi.requestMoreAnchors(this, args, 2,
                1000, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        onMoreAnchors((HomeMoreMessageBean) o);
                    }

                    public void onMoreAnchors(HomeMoreMessageBean data) {
                        if (data != null) {
                            final List<HomePageAnchorBean> anchors = data.getAnchors();
                            if (anchors != null && !anchors.isEmpty()) {
                                // The count grows before the items are built, so the next request
                                // already asks past this page.
                                anchorCount += anchors.size();
                                Observable.just(anchors)
                                        .subscribeOn(Schedulers.io())
                                        .map(new Function<List<HomePageAnchorBean>, List<ItemBean>>() {
                                            @Override
                                            public List<ItemBean> apply(
                                                    @NonNull List<HomePageAnchorBean>
                                                            homePageAnchorBeans)
                                                    throws Exception {
                                                return NumberFormatter.buildMoreAnchorItems(items, anchors);
                                            }
                                        })
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<List<ItemBean>>() {
                                            @Override
                                            public void accept(@NonNull List<ItemBean> items)
                                                    throws Exception {
                                                // addData appends after the current list, so paged
                                                // anchors always follow any activity entries.
                                                adapter.addData(items);
                                                adapter.loadMoreComplete();
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(@NonNull Throwable throwable)
                                                    throws Exception {
                                                throwable.printStackTrace();
                                                onErrorOrFail();
                                            }
                                        }, new Action() {
                                            @Override
                                            public void run() throws Exception {

                                            }
                                        });
                            } else {
                                // An empty page ends paging; a null response takes the failure
                                // path instead.
                                adapter.loadMoreEnd();
                            }
                        } else {
                            onErrorOrFail();
                        }
                    }

                    @Override
                    public void onErrorOrFail() {
                        adapter.loadMoreFail();
                        onLoadError();
                    }
                });
    }

    private void onLoadError() {

    }

    /**
     * Resets both flags on every call, then shows items either as they are or with activity
     * entries spliced in.
     */
    private void refreshList() {
        if (adapter == null) {
            return;
        } else {
            messageLoaded = false;
            anchorsDone = false;
            // Without activities the list goes straight to the adapter and state 0.
            if (activities.isEmpty()) {
                adapter.setNewData(items);
                stateView.setViewState(0);
            } else {
                // The copy is changed on the io thread, so the live items list is not modified
                // while the adapter still shows it.
                final List<ItemBean> snapshot = new ArrayList<>(items);
                Observable.just(activities)
                        .subscribeOn(Schedulers.io())
                        .map(new Function<List<HomeActivitiesBean>, List<ItemBean>>() {
                            @Override
                            public List<ItemBean> apply(@NonNull List<HomeActivitiesBean> homeActivitiesBeen) throws Exception {
                                for (int i = 0; i < homeActivitiesBeen.size(); i++) {
                                    // Each activity goes in at its rank plus anchorOffset, one
                                    // after another, so earlier inserts shift later ones: with
                                    // anchorOffset 2, ranks 0 and 3 and ten items, they land at 2
                                    // and 5; a rank of 20 gives 22, which is beyond the list, so
                                    // that one is appended.
                                    int pos = homeActivitiesBeen.get(i).getRankOrder() + anchorOffset;
                                    ItemBean actItem = new ItemBean(6, homeActivitiesBeen.get(i));
                                    if (pos >= 0 && pos <= snapshot.size()) {
                                        snapshot.add(pos, actItem);
                                    } else {
                                        snapshot.add(actItem);
                                    }
                                }
                                return snapshot;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<ItemBean>>() {
                            @Override
                            public void accept(@NonNull List<ItemBean> items) throws Exception {
                                // Clearing activities means a later refreshList will not insert
                                // them a second time.
                                activities.clear();
                                HotFragment.this.items = items;
                                adapter.setNewData(items);
                                stateView.setViewState(0);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                // On failure the list is shown without activities, and they are
                                // dropped as well.
                                activities.clear();
                                adapter.setNewData(items);
                                stateView.setViewState(0);
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {

                            }
                        });
            }
        }
    }

    @Override
    public void onLoadRetry() {
        // Acts only when the fragment is visible and no refresh is running; it scrolls to the top
        // and puts the view into its refreshing state.
        if (isVisible() && refreshView != null && !refreshView.isRefreshing()) {
            recyclerView.scrollToPosition(0);
            refreshView.setRefreshing();
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (activitiesView != null) {
            // verticalOffset is zero or negative while the app bar collapses, so negating it moves
            // the banner view down by the amount the bar moved up.
            activitiesView.setTranslationY(-verticalOffset);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase pullToRefreshBase) {
        // Counts the pull, then reloads while keeping the current list on screen.
        StatReporter.reportStat("home|refresh", StatsParams.getInstance());
        loadHomeData(true);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.error_view:
                // A retry from the error view goes through the full load with its state 3.
                loadHomeData(false);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Runs on the report thread's looper. Each message holds two parallel string lists, which are
     * turned into one JSON array of roomId and orderid pairs.
     */
    private static class ReportHandler extends Handler {
        public static final String TAG = ReportHandler.class.getSimpleName();
        public static final int MSG_REPORT = 0x1;
        public static final String KEY_POSITION = "key_position";
        public static final String KEY_ROOMID = "key_roomid";

        /**
         * Weak, so a queued message does not keep the fragment alive; release clears it.
         */
        private WeakReference<HotFragment> fragmentRef;

        public ReportHandler(HotFragment fragment, Looper looper) {
            super(looper);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_REPORT:
                    Bundle data = msg.getData();
                    ArrayList<String> orderids = data.getStringArrayList(KEY_POSITION);
                    ArrayList<String> roomIds = data.getStringArrayList(KEY_ROOMID);
                    // The lists are read by index together, so they must be the same length, as
                    // reportVisibleRooms builds them.
                    if (orderids == null || roomIds == null) {
                        return;
                    }
                    JSONArray listArr = null;
                    for (int i = 0; i < roomIds.size(); i++) {
                        String roomId = roomIds.get(i);
                        String orderid = orderids.get(i);

                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("roomId", roomId);
                            jo.put("orderid", orderid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (listArr == null) {
                            listArr = new JSONArray();
                        }
                        listArr.put(jo);
                    }
                    // The array is created lazily, so empty lists send no report.
                    if (listArr != null) {
                        StatReporter.report(100033, 100, listArr.toString());
                    }
                    break;
            }
        }

        public void release(){
            if (fragmentRef != null) {
                fragmentRef.clear();
                fragmentRef = null;
            }
        }

    }

    /**
     * Adds spacing only around grid cells of types 2, 3 and 6; banner and news entries get no
     * offsets.
     */
    private class HotItemDecoration extends RecyclerView.ItemDecoration {
        private int horizontalSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.px_3);
        private int verticalSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.px_3);
        /**
         * Indexes of the whole-block entries, filled by applyHomeMessage; grid parity is counted
         * from the nearest one at or below a position.
         */
        private List<Integer> groupStarts = new ArrayList<>();
        private final Rect bounds = new Rect();
        private Paint paint;

        public HotItemDecoration(PullToRefreshRecyclerView refreshView) {
            paint = new Paint();
            paint.setColor(ContextCompat.getColor(getContext(), R.color.white));
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        }


        public List<Integer> getGroupStarts() {
            return groupStarts;
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // NO_POSITION happens for views being removed or not yet bound; they are left without
            // offsets.
            int position = parent.getChildAdapterPosition(view);

            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Removes the header count so the position indexes items.
            position = position - adapter.getHeaderLayoutCount();
            if (position >= items.size() || position < 0) {
                return;
            }
            switch (items.get(position).getType()) {
                case 2:
                case 3:
                case 6:
                    // With spacing s, a right cell gets s/2 on its right and a left cell s/2 on
                    // its left.
                    if (isRightColumn(position)) {
                        outRect.right = (int) (horizontalSpacing / 2.f);
                    } else {
                        outRect.left = (int) (horizontalSpacing / 2.f);
                    }
                    // The first two grid cells after the block entries get no top spacing, so the
                    // first row sits directly under the blocks.
                    int offsetPosition = position - adapter.getOffset();
                    if (offsetPosition != 0 && offsetPosition != 1) {
                        outRect.top = (int) (verticalSpacing / 2.f);
                    }
                    outRect.bottom = (int) (verticalSpacing / 2.f);
                    break;
            }
        }

        /**
         * Returns true when the cell sits an odd number of places after the last group start at or
         * below it. With starts [0, 1], position 2 is right, because 2 - 1 = 1, and position 3 is
         * left.
         */
        private boolean isRightColumn(int position) {
            boolean right = false;

            for (int i = 0; i < groupStarts.size(); i++) {
                // A start above the position means the previous start governs; if there is none,
                // an even position counts as right.
                if (groupStarts.get(i) > position) {
                    if ((i - 1) < 0 || (i - 1) >= groupStarts.size()) {
                        if (i == 0 && position % 2 == 0) {
                            right = true;
                            break;
                        }
                    } else {
                        if ((position - groupStarts.get(i - 1)) % 2 == 1) {
                            right = true;
                            break;
                        }
                    }
                } else {
                    // The last start is checked only when every start lies at or below the
                    // position.
                    if (i == groupStarts.size() - 1 &&
                            (position - groupStarts.get(i)) % 2 == 1) {
                        right = true;
                        break;
                    }
                }
            }
            // With no group starts, even positions count as right.
            if (groupStarts.size() == 0) {
                if (position % 2 == 0) {
                    right = true;
                }
            }
            return right;
        }
    }
}
