/*
 * Shows a paged, pull-to-refresh list of video items inside a MultiStateView, and leaves loading,
 * parsing, adapter and layout choices to subclasses through abstract hooks. initData builds the
 * adapter and layout manager, creates dataCallback and requests page 1. Results reach
 * dataCallback, which parses them on an IO thread through parseItems and applies them on the main
 * thread in handlePage. pageIndex is the shared cursor: at page 1 a result replaces the list, and
 * above page 1 it is appended. filterDuplicates drops repeated items using a hash-to-position
 * index that it keeps across pages, and load events are reported per tab type.
 */
package com.sohu.qianfan.homepage.video;

import app.stat.StatReporter;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.view.MultiStateView;
import app.net.ResponseCallback;
import app.net.Response;
import com.sohu.qianfan.utils.CountFormatUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

/**
 * 视频首页的基类
 */

public abstract class BaseVideoFragment<T> extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, PullToRefreshBase.OnRefreshListener {

    /**
     * Root view returned by onCreateView; setViewState on it switches between the content, error,
     * empty and loading children used throughout this class.
     */
    protected MultiStateView stateView;

    // 下拉刷新
    protected PullToRefreshRecyclerView refreshView;
    // recyclerView
    protected RecyclerView recyclerView;

    // 数据列表
    protected List<T> dataList;

    // adapter
    protected BaseQuickAdapter<T, BaseViewHolder> adapter;
    // recyclerView的item分割类
    protected RecyclerView.ItemDecoration itemDecoration;

    // item的可见回调
    protected RecyclerView.OnChildAttachStateChangeListener attachStateListener;

    // 数据回调
    protected ResponseCallback<String> dataCallback;

    /**
     * Page to request next. It starts at defaultPage and grows by one after each non-empty page,
     * and handlePage and onErrorOrFail read it to tell a refresh (1) from a load-more (2 or more).
     */
    protected int pageIndex;

    /**
     * Mode values passed as loadPage's first argument; handlePage decides replace versus append
     * from pageIndex, not from these.
     */
    protected final int refreshMode = 0;
    protected final int loadMoreMode = 1;

    // 默认第一页
    private final int defaultPage = 1;

    // 一页显示多少条数据
    protected final int pageSize = 20;

    // 是否有更多数据
    protected boolean hasMore = true;

    // 是否被创建
    protected boolean isCreated = false;
    // 是否为用户可见
    protected boolean isUserVisible = false;

    /**
     * Read from the fragment arguments in onCreate; its type picks the statistic label in
     * onRefresh and trackLoadState.
     */
    protected VideoPagerTabAdapter.VideoTab videoTab;
    protected static final String videoTabKey = "VIDEO_TAB";

    /**
     * Kept so setUserVisibleHint can read the range of visible rows.
     */
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Set in onPause so that onResume can tell a return from pause apart from the first resume.
     */
    private boolean isPaused = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required: a missing Bundle throws here, and a missing entry leaves
        // videoTab null for the later type reads.
        videoTab = (VideoPagerTabAdapter.VideoTab) getArguments().getSerializable(videoTabKey);
        // Only creates the list if none is set yet, so existing data is not discarded.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached and returned on later calls, so the views found in initView
        // and the listeners set in bindListeners stay on the same hierarchy.
        if (stateView == null) {
            stateView = (MultiStateView) inflater.inflate(R.layout.fragment_basedvideo, container, false);
        }
        return stateView;
    }

    @Override
    public void initView(View view) {
        refreshView = (PullToRefreshRecyclerView) view.findViewById(R.id.ptr_basevideo);
        // This is the list inside the pull-to-refresh wrapper; initData later attaches the layout
        // manager and adapter to it.
        recyclerView = refreshView.getRefreshableView();

        // 给StateView加上底部margin
        adjustStateViewMargins();
    }

    // 状态：0 内容，1 错误，2 空，3 加载中
    private void adjustStateViewMargins() {
        // A single LayoutParams object, taken from the loading view, gets a bottom margin of the
        // px_110 dimension plus CountFormatUtil's offset. It is then assigned to the empty, error
        // and loading views, so all three share the same margins.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) stateView.getView(3).getLayoutParams();
        lp.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.px_110) + CountFormatUtil.getBottomMarginOffset());
        stateView.getView(2).setLayoutParams(lp);
        stateView.getView(1).setLayoutParams(lp);
        stateView.getView(3).setLayoutParams(lp);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the fragment as ready for setUserVisibleHint and onResume, which ignore visibility
        // changes before this point.
        isCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a visible hint after onActivityCreated restores visibility; any other call,
        // including a visible hint before creation, clears isUserVisible.
        if (isCreated && isVisibleToUser) {
            isUserVisible = true;
            if (layoutManager != null && adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
                int firstPosition = 0, endPosition = 0;
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                    firstPosition = llm.findFirstVisibleItemPosition();
                    endPosition = llm.findLastVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    // The staggered grid fills a two-element array, one entry per span. It takes
                    // the smallest first position and the largest last position so the range
                    // covers both columns.
                    StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) layoutManager;
                    int[] position = new int[2];
                    sglm.findFirstVisibleItemPositions(position);
                    firstPosition = Math.min(position[0], position[1]);
                    sglm.findLastVisibleItemPositions(position);
                    endPosition = Math.max(position[0], position[1]);
                }
                // RecyclerView reports -1 when no row is laid out, and then the replay is skipped.
                if (firstPosition >= 0 && endPosition >= 0) {
                    for (int i = firstPosition; i <= endPosition; i++) {
                        if (attachStateListener != null) {
                            // Replays the attach callback for each visible row, so rows that were
                            // already on screen while the tab was hidden are reported now that it
                            // is shown; positions 2 to 5, for example, give four calls.
                            View childView = recyclerView.findViewHolderForAdapterPosition(i).itemView;
                            attachStateListener.onChildViewAttachedToWindow(childView);
                        }
                    }
                }
            }
        } else {
            isUserVisible = false;
        }
    }

    public void setUserVisible(boolean userVisible) {
        isUserVisible = userVisible;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground clears visibility; onResume restores it only after a pause, and
        // only if the fragment was created.
        isPaused = true;
        isUserVisible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPaused) {
            isPaused = false;
            if (isCreated) {
                isUserVisible = true;
            }
        }
    }


    @Override
    protected void bindListeners() {
        // Retry from the empty or error view shows the loading state and restarts from page 1 in
        // refresh mode.
        View.OnClickListener reloadListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateView.setViewState(3);
                pageIndex = defaultPage;
                loadPage(refreshMode, pageIndex);
            }
        };
        // 重试
        stateView.getView(2).findViewById(R.id.btn_retry_empty).setOnClickListener(reloadListener);
        stateView.getView(1).findViewById(R.id.error_view).setOnClickListener(reloadListener);
        // 刷新
        refreshView.setOnRefreshListener(this);
        // 加载更多
        if (adapter != null) {
            // The load-more listener is attached only if the adapter already exists when this
            // runs; initData is where the adapter is created.
            adapter.setOnLoadMoreListener(this, recyclerView);
        }
    }

    /**
     * 停止刷新
     */
    public void stopRefresh() {
        if (refreshView != null) {
            // The null check lets this be called before initView.
            refreshView.onRefreshComplete();
        }
    }

    /**
     * 滚到到顶部
     */
    public void scrollToTop() {
        // Skipped when the list is not set up yet or holds no rows.
        if (recyclerView != null && adapter != null && adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void initData() {
        // The loading state is shown only for an empty list, so existing data stays visible during
        // the first request.
        if (dataList.size() <= 0) {
            // 没数据时需要加载动画
            stateView.setViewState(3);
        }
        // 创建adapter
        adapter = createAdapter();
        // Subclasses must return a non-null adapter and layout manager; a null for either aborts
        // setup with a NullPointerException.
        if (adapter == null) {
            throw new NullPointerException("method getAdapter cannot be null");
        }
        // 获取布局管理器
        layoutManager = createLayoutManager();
        if (layoutManager == null) {
            throw new NullPointerException("method getLayoutManager cannot be null");
        }

        // 设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        // 添加分割线
        if (itemDecoration == null) {
            // Created and added only while the field is null, so repeated initData calls do not
            // stack decorations. A null result stays null and is requested again on the next call.
            itemDecoration = createItemDecoration();
            if (itemDecoration != null) { // 分割线为空，即不需要分割线
                recyclerView.addItemDecoration(itemDecoration);
            }
        }
        adapter.bindToRecyclerView(recyclerView);
        adapter.disableLoadMoreIfNotFullPage();

        // One callback serves every loadPage request. Its success path parses and applies the
        // page, its failure path updates the error and load-more states, and onFinish ends the
        // pull-to-refresh indicator.
        dataCallback = new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String body) throws Exception {
                processBody(body);
            }

            @Override
            public void onResponse(@NonNull Response response) throws Exception {
                super.onResponse(response);
            }

            public void processBody(@NonNull String body) throws Exception {
                // The base callback's onSuccess runs first, before the asynchronous parse starts.
                super.onSuccess(body);
                // Parsing runs on Schedulers.io(), and the result is handled on
                // AndroidSchedulers.mainThread().
                Observable.just(body)
                        .subscribeOn(Schedulers.io())
                        .map(new Function<String, List<T>>() {
                            @Override
                            public List<T> apply(@io.reactivex.annotations.NonNull String body) throws Exception {
                                return convertItems(body);
                            }

                            public List<T> convertItems(@io.reactivex.annotations.NonNull String body) throws Exception {
                                List<T> list = parseItems(body);
                                // RxJava 2 does not let map emit null, so a null parse result
                                // becomes an empty list and is handled as an empty page.
                                if (list == null) {
                                    list = new ArrayList<T>();
                                }
                                return list;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<T>>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull List<T> tList) throws Exception {
                                handlePage(tList);
                            }

                            public void handlePage(@io.reactivex.annotations.NonNull List<T> tList) throws Exception {
                                // pageIndex, not the request mode, picks the branch. After
                                // initData pageIndex is 1, so a 20-item reply replaces the data
                                // and sets pageIndex to 2, and the next reply is appended.
                                if (pageIndex <= defaultPage) {
                                    /**
                                     * 数据为空，有老数据：保留老数据，关闭加载更多
                                     * 数据为空，没有老数据：显示没有数据
                                     * 数据有，替换老数据
                                     */
                                    if (tList != null && tList.size() > 0) {
                                        stateView.setViewState(0);
                                        // The parsed list becomes dataList and is deduplicated
                                        // with a cleared index before it goes to the adapter, so
                                        // the index matches the new positions starting at 0.
                                        dataList = tList;
                                        // 过滤重复数据
                                        filterDuplicates(dataList, true);
                                        onPageLoaded(dataList);
                                        pageIndex++;
                                        adapter.setNewData(dataList);
                                        adapter.disableLoadMoreIfNotFullPage();
                                    } else {
                                        if (dataList.size() <= 0) {
                                            stateView.setViewState(2);
                                        } else {
                                            // An empty refresh with existing data keeps that data
                                            // and stops further load-more requests.
                                            adapter.setEnableLoadMore(false);
                                        }
                                    }
                                } else {
                                    // 加载更多
                                    if (tList != null && tList.size() > 0) {
                                        // 过滤重复数据
                                        filterDuplicates(tList, false);
                                        // Deduplication ran before addData, so its checks used the
                                        // adapter's old size; onPageLoaded gets only the new items
                                        // that survived.
                                        onPageLoaded(tList);
                                        pageIndex++;
                                        adapter.loadMoreComplete();
                                        adapter.addData(tList);
                                    } else {
                                        // 没有更多了
                                        adapter.loadMoreEnd();
                                        // An empty load-more page ends paging; only onRefresh and
                                        // initData set hasMore back to true.
                                        hasMore = false;
                                    }
                                    // 加载成功
                                    trackLoadState(1);
                                }

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                                handleError(throwable);
                            }

                            public void handleError(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                                // Errors in parsing or in handlePage take the same path as a
                                // failed request.
                                onFail(throwable);
                                onErrorOrFail();
                            }
                        });
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // The error view is shown only when there is nothing to keep on screen; a failed
                // load-more instead marks the footer as failed and reports state 2.
                if (dataList.size() <= 0) {
                    stateView.setViewState(1);
                }
                if (pageIndex > defaultPage) {
                    adapter.loadMoreFail();

                    trackLoadState(2);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the pull-to-refresh indicator for every finished request, whether refresh
                // or load-more.
                refreshView.onRefreshComplete();
            }
        };
        // Each initData resets paging to page 1 and allows paging again before the first request.
        pageIndex = defaultPage;
        hasMore = true;
        loadPage(refreshMode, pageIndex);
    }

    /**
     * Pull-to-refresh restarts from page 1. The statistic label is type + 1, computed as an int
     * before the string join, so type 2 reports "3".
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // 刷新数据
        pageIndex = defaultPage;
        hasMore = true;
        // Load-more is switched off so that no append starts while page 1 is being fetched.
        adapter.setEnableLoadMore(false);
        loadPage(refreshMode, pageIndex);

        // 统计
        StatReporter.report(102071, 102, videoTab.type + 1 + "");
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests the current pageIndex, which already points past the last loaded page, and
        // reports state 0 for the attempt; the callback reports 1 for success and 2 for failure.
        loadPage(loadMoreMode, pageIndex);

        // 统计
        trackLoadState(0);
    }

    private void trackLoadState(int state) {
        // Tab types 0, 1 and 2 map to labels "1", "2" and "3"; any other type reports nothing.
        switch (videoTab.type) {
            case 0:
                StatReporter.reportSvideo(102009, new String[]{state + "", "1"});
                break;
            case 1:
                StatReporter.reportSvideo(102009, new String[]{state + "", "2"});
                break;
            case 2:
                StatReporter.reportSvideo(102009, new String[]{state + "", "3"});
                break;
        }
    }

    /**
     * 加载数据
     *
     * @param mode     加载的模式,刷新或加载更多
     * @param pageSize 页码
     */

    protected abstract void loadPage(int mode, int pageSize);

    // 创建Adapter
    protected abstract BaseQuickAdapter createAdapter();

    // 创建LayoutManager
    protected abstract RecyclerView.LayoutManager createLayoutManager();

    // 创建分割线
    protected abstract RecyclerView.ItemDecoration createItemDecoration();

    // 页加载完毕时回调
    protected abstract void onPageLoaded(List<T> list);

    // 解析数据
    public abstract List<T> parseItems(String body) throws JSONException;

    /**
     * Maps each kept item's hashCode to its position across the adapter's data plus the items
     * accepted so far from the list being filtered; its size serves as the next position.
     */
    private SparseIntArray itemIndexByHash;

    // 过滤重复的item
    // forceRefresh是否强制刷新一遍"itemIndexByHash"数据，比如刷新数据的时候
    private void filterDuplicates(List<T> list, boolean forceRefresh) {
        // Removes from list each item equal to one already indexed, comparing by hashCode first
        // and by equals second. On a refresh with [A, B, A2] where A2 equals A, A gets 0 and B
        // gets 1. A2 finds 0, which is not below the current size 0, so it is compared with
        // list.get(0), matches A and is removed.
        if (list == null) {
            return;
        }
        // 存放每个item的hash
        if (itemIndexByHash == null) {
            itemIndexByHash = new SparseIntArray();
        }
        if (forceRefresh) {
            itemIndexByHash.clear();
        }
        Iterator<T> iterator = list.iterator();
        // itemIndex == itemIndexByHash.size()；维护suffix数值
        int itemIndex = itemIndexByHash.size();
        while (iterator.hasNext()) {
            T item = iterator.next();
            // item的hashcode在itemIndexByHash中没有对应的value即此item之前未保存过，使用默认int值-1
            int itemHash = item.hashCode();
            Integer suffix = itemIndexByHash.get(itemHash, -1);
            if (suffix != -1) {
                // item的hashCode已经储存过，说明已有相同or有冲突
                T itemInData;
                // On refresh the adapter still holds the old page, so its size counts as 0. On
                // load-more the adapter holds the earlier pages and the new items are not added
                // yet. With 20 rows shown, a hit at 5 is read from the adapter and a hit at 21
                // from list index 1.
                int currentSize = forceRefresh ? 0 : adapter.getData().size();
                if (suffix >= currentSize) {
                    // suffix值大于currentSize的，已经保存到itemIndexByHash中去了，但暂时未保存至adapter#getData，取值时先校正
                    int indexInStash = suffix - currentSize;
                    itemInData = list.get(indexInStash);
                } else {
                    // 取出原有数据，和item判断是否equals
                    itemInData = adapter.getItem(suffix);
                }
                // An equal hash with an unequal item is a collision: the item is kept, and its
                // hash is pointed at the new position below.
                if (itemInData != null && itemInData.equals(item)) {
                    // equals了，说明两者相同，删掉list中重复的数据
                    iterator.remove();
                    continue;
                }
            }
            // suffix非-1，冲突 or suffix为-1，存入itemIndexByHash
            itemIndexByHash.put(itemHash, itemIndex);
            itemIndex++;
        }
    }
}
