/*
 * Runs a paged, pull-to-refresh list on top of the toolbar screen from IMBaseFragment, while
 * subclasses supply the request, the JSON array and the adapter. onCreate reads the list type,
 * onCreateView binds the views, and onActivityCreated builds the adapter and dataCallback and then
 * asks for the first page. Each success delivered to dataCallback is parsed on an io thread and
 * applied on the main thread, where page decides whether the result replaces the list or is
 * appended to it. Refresh, load-more, retry and the callback all share the page counter and the
 * loadingMore flag, and that flag keeps a refresh from starting while a load-more runs.
 */
package com.sohu.qianfan.im2.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.base.view.MultiStateView;

import app.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import app.net.Response;
import app.net.ResponseCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import util.JsonResultParser;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * @Desc: 可以通用的简单列表Fragment子类
 */
public abstract class IMBaseSimpleFragment<T> extends IMBaseFragment implements PullToRefreshBase.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * List kinds read from the arguments under ARG_TYPE_KEY; in this class only TYPE_TWO changes
     * behaviour, through the 200-item cap in onLoadMoreRequested.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;

    public static final String ARG_TYPE_KEY = "KEY_TYPE";

    /**
     * json解析时候使用的
     */
    public abstract String getListArray(JSONObject json);

    /**
     * 请求列表，该方法初始化时会默认调用一次
     */
    public abstract void requestData(int refreshMode, int page);

    /**
     * 创建一个用于展示list的adapter
     */
    public abstract BaseQianfanAdapter<T, BaseViewHolder> createAdapter();

    /**
     * mode
     */
    public final int refreshMode = 0;

    public final int firstPageIndex = 1;

    /**
     * 请求的开始页
     */
    public final int startPageIndex = 1;

    /**
     * Next page to request: reset to firstPageIndex for a first load, refresh or retry, and raised
     * by one after each non-empty result.
     */
    public int page;

    public int type;

    /**
     * True from a load-more request until its result or failure arrives; onRefresh cancels pulls
     * meanwhile.
     */
    private boolean loadingMore;

    /**
     * 标题
     */
    public abstract String  getTitle();

    public final int pageSize = 20;

    /**
     * old dataList
     */
    public List<T> dataList;

    /**
     * 用于分页的回调
     */
    public ResponseCallback<String> dataCallback;

    /**
     * views
     */
    public PullToRefreshRecyclerView refreshView;
    public RecyclerView              recyclerView;
    public MultiStateView            stateView;
    public BaseQianfanAdapter<T, BaseViewHolder> adapter;

    public RecyclerView.ItemDecoration itemDecoration;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindViews(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment needs an arguments bundle;
        // without KEY_TYPE the type is 0, TYPE_DEFAULT.
        type = getArguments().getInt(ARG_TYPE_KEY, 0);

    }

    @Override
    public int getLayoutId() {

        return R.layout.fragment_imvideobase;
    }

    public final void bindViews(View root) {
        stateView = root.findViewById(R.id.imvideobase_multiview);
        refreshView = root.findViewById(R.id.ptr_basevideo);
        recyclerView = refreshView.getRefreshableView();

        // Runs after super.onCreateView, so the toolbar title view already exists; a null or empty
        // title shows as an empty string.
        titleView.setText(TextUtils.isEmpty(getTitle()) ? "" : getTitle());

    }

    /**
     * rewrite list parse logical
     * not safe method , must handle the exception
     */
    public final List<T> parseList(String data) throws JSONException {
        // Parses data as a JSON object, lets the subclass pick the array text through
        // getListArray, and has Gson read that text as a List of the element type JsonResultParser
        // derives from this subclass. Malformed JSON throws JSONException, which the Rx chain
        // sends down its failure path.
        Gson gson = new Gson();
        JSONObject json = new JSONObject(data);
        Type listType = TypeToken.getParameterized(List.class, JsonResultParser.getTypeArgument(getClass())).getType();
        List<T> sets = gson.fromJson(getListArray(json), listType);
        return sets;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is set up before its listeners, since setupListeners attaches load-more to the
        // adapter that setupList creates.
        setupList();
        setupListeners();
    }

    //=======================================================================================
    //   list related logic

    public void setupList() {

        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (dataList.size() <= 0) {
            // An empty list shows state 3 before the first load; retry shows the same state before
            // it requests again.
            stateView.setViewState(3);
        }
        //adapter
        Objects.requireNonNull(adapter = createAdapter(), "method getAdapter cannot be null");
        // list manager
        RecyclerView.LayoutManager manager = Objects.requireNonNull(createLayoutManager(), "method getLayoutManager cannot be null");
        recyclerView.setLayoutManager(manager);
        // items divider
        if (itemDecoration == null) {
            // The decoration is created and added only once; if setupList runs again the existing
            // one is kept, so the divider is not added twice.
            itemDecoration = createItemDecoration();
            if (itemDecoration != null) {
                recyclerView.addItemDecoration(itemDecoration);
            }
        }
        adapter.bindToRecyclerView(recyclerView);
        adapter.disableLoadMoreIfNotFullPage();
        dataCallback = new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String data) throws Exception {
                super.onSuccess(data);
                // Parsing and onDataLoaded run on an io thread, so overrides of onDataLoaded must
                // not touch views; only the subscriber updates the UI, back on the main thread.
                Observable.just(data).subscribeOn(Schedulers.io())
                        .map(new Function<String, List<T>>() {
                            @Override
                            public List<T> apply(@NonNull String s) throws Exception {
                                List<T> appGifts = parseList(s);
                                // Gson gives null when there is no array, and it becomes an empty
                                // list so the empty-result branches below handle it.
                                if (null == appGifts) {
                                    appGifts = new ArrayList<>();
                                }
                                // check and process datas
                                onDataLoaded(appGifts);

                                return appGifts;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<T>>() {
                            @Override
                            public void accept(@NonNull List<T> appGifts) throws Exception {
                                loadingMore = false;
                                // page at or below firstPageIndex means this answers a first load,
                                // refresh or retry, e.g. page 1 with 20 items replaces the list
                                // and moves page to 2; any later page is a load-more.
                                if (page <= firstPageIndex) {
                                    if (appGifts != null && appGifts.size() > 0) {// success
                                        stateView.setViewState(0);
                                        dataList = appGifts;
                                        page++;
                                        adapter.setNewData(appGifts);
                                        adapter.disableLoadMoreIfNotFullPage();
                                    } else { // empty data
                                        // An empty first page shows state 2 only when nothing was
                                        // loaded before; with older items it keeps them on screen
                                        // and just stops load-more.
                                        if (dataList.size() <= 0) {
                                            stateView.setViewState(2);
                                        } else {
                                            adapter.setEnableLoadMore(false);
                                        }
                                    }
                                } else {// load more
                                    // Example: on page 2, five new items are appended and page
                                    // becomes 3; an empty page ends load-more instead.
                                    if (appGifts != null && appGifts.size() > 0) {
                                        page++;
                                        adapter.loadMoreComplete();
                                        adapter.addData(appGifts);
                                    } else {
                                        adapter.loadMoreEnd();
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable e) throws Exception {
                                // Errors thrown by parsing, onDataLoaded or the UI update go to
                                // onFail and then share the failure handling below.
                                onFail(e);
                                onErrorOrFail();

                            }
                        });
            }

            // Shows state 1 only when nothing is on screen, so a failed refresh keeps the old
            // items; once a first page has moved page past 1, the adapter's load-more is marked
            // failed.
            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                loadingMore = false;
                if (dataList.size() <= 0) {
                    stateView.setViewState(1);
                }
                if (page > firstPageIndex) {
                    adapter.loadMoreFail();
                }
            }

            // Stops the pull-to-refresh indicator when the request reports that it has finished.
            @Override
            public void onFinish() {
                super.onFinish();
                refreshView.onRefreshComplete();
            }

            @Override
            public void onResponse(@NonNull Response response) throws Exception {
                super.onResponse(response);
            }
        };
        // The fragment's first request, made only after the callback above exists.
        page = firstPageIndex;
        requestData(refreshMode, page);
    }

    /**
     * 对解析到的数据进行处理
     */
    public void onDataLoaded(List<T> appGift) {
    }

    /**
     * 可以重写该方法创建一种形式的itemdivider
     */
    public RecyclerView.ItemDecoration createItemDecoration() {
        // No decoration by default; null makes setupList skip adding one.
        return null;
    }

    /**
     * Must not return null, since setupList rejects it; the default is a vertical list.
     */
    public RecyclerView.LayoutManager createLayoutManager() {

        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }

    public void setupListeners() {
        // 重试事件监听
        View.OnClickListener retryListener = new View.OnClickListener() {
            // Retry starts again from the first page and shows the same state as the initial load.
            @Override
            public void onClick(View v) {
                stateView.setViewState(3);
                page = firstPageIndex;
                requestData(refreshMode, page);
            }
        };
        stateView.setStateListener(new MultiStateView.StateListener() {
            @Override
            public void onStateInflated(int state, @NonNull View baseInflatedView) {
                // State views are inflated lazily, so the retry listener is wired when each one is
                // inflated: state 1 through error_view and state 2 through btn_retry_empty.
                switch (state) {
                    case 1:
                        View errorView = baseInflatedView.findViewById(R.id.error_view);
                        errorView.setOnClickListener(retryListener);
                        break;
                    case 2:
                        View retryView = baseInflatedView.findViewById(R.id.btn_retry_empty);
                        retryView.setOnClickListener(retryListener);
                        break;
                }
            }

            @Override
            public void onStateChanged(int state) {

            }
        });

        refreshView.setOnRefreshListener(this);
        // adapter is set by setupList, which onActivityCreated runs first.
        if (adapter != null) {
            adapter.setOnLoadMoreListener(this, recyclerView);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // A pull during a load-more is ended at once, so the two requests never change page at the
        // same time.
        if (loadingMore) {
            this.refreshView.onRefreshComplete();
            return;
        }
        page = firstPageIndex;
        // Load-more is switched off while the refresh runs; the success path turns it back on
        // through disableLoadMoreIfNotFullPage.
        adapter.setEnableLoadMore(false);
        requestData(refreshMode, page);
    }

    @Override
    public void onLoadMoreRequested() {
// 只能看前200名
        if (type == TYPE_TWO && adapter.getItemCount() >= 200) {
            // For TYPE_TWO lists, loading stops at 200 items: reaching the cap shows a toast and
            // ends load-more instead of making a request.
            ToastUtils.showToastDefault("只能看到200名粉丝信息哟！");
            adapter.loadMoreEnd(true);
        } else {
            loadingMore = true;
            // Load-more passes mode 1 rather than refreshMode's 0, and page already points at the
            // next page.
            requestData(1, page);
        }
    }
}
