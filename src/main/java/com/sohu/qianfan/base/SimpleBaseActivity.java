package com.sohu.qianfan.base;

import android.os.Bundle;
import android.view.View;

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
import com.sohu.qianfan.base.view.MultiStateView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.net.ResponseCallback;

/**
 * A screen that shows one paged list under the title bar: pull to refresh, load more at the
 * list's end, and loading, empty and error states. A subclass fixes T, makes the adapter, asks for
 * a page (loadData, handing loadCallback to the request) and names the list inside the page's
 * JSON (parseList); the items are read from that JSON as T.
 */
public abstract class SimpleBaseActivity<T> extends BaseActivity implements PullToRefreshBase.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /** loadData's type: the first page, on entry, refresh or retry. */
    public static final int TYPE_REFRESH = 0;
    /** loadData's type: the next page, at the list's end. */
    public static final int TYPE_LOAD_MORE = 1;

    public static final int FIRST_PAGE = 1;

    public MultiStateView multiStateView;
    public PullToRefreshRecyclerView refreshView;
    public RecyclerView recyclerView;
    public BaseQianfanAdapter<T, BaseViewHolder> adapter;

    /** The page that loadData asks for; it moves on only when a page with items arrives. */
    public int page = FIRST_PAGE;

    private int pageBeforeRefresh = FIRST_PAGE;

    /** Takes a page's JSON: the first page replaces the list, a later one is appended. */
    public ResponseCallback<String> loadCallback = new ResponseCallback<String>() {
        @Override
        public void onSuccess(@NonNull String data) throws Exception {
            super.onSuccess(data);
            List<T> items = parseItems(data);
            if (page <= FIRST_PAGE) {
                if (items.size() > 0) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    adapter.setNewData(items);
                    adapter.disableLoadMoreIfNotFullPage();
                    page++;
                } else {
                    adapter.setNewData(new ArrayList<T>());
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                }
            } else if (items.size() > 0) {
                adapter.addData(items);
                adapter.loadMoreComplete();
                page++;
            } else {
                adapter.loadMoreEnd();
            }
        }

        @Override
        public void onErrorOrFail() {
            super.onErrorOrFail();
            // Rows already shown stay; the error state shows only over an empty list.
            if (page > FIRST_PAGE) {
                adapter.loadMoreFail();
            } else if (adapter.getData().isEmpty()) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            } else {
                page = pageBeforeRefresh;
                adapter.setEnableLoadMore(true);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            refreshView.onRefreshComplete();
        }
    };

    public abstract BaseQianfanAdapter<T, BaseViewHolder> createAdapter();

    public abstract String getTitleText();

    /**
     * Asks for one page of the list; the request hands its answer to loadCallback.
     */
    public abstract void loadData(int type, int page);

    /**
     * The list's JSON array (as text) out of a page's JSON object.
     */
    public abstract String parseList(JSONObject object);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.fragment_imvideobase, getTitleText());
        multiStateView = findViewById(R.id.imvideobase_multiview);
        refreshView = findViewById(R.id.ptr_basevideo);
        recyclerView = refreshView.getRefreshableView();
        initList();
        bindListeners();
        refresh();
    }

    /**
     * Makes the adapter and puts it on the list; the list shows loading until the first page.
     */
    public void initList() {
        adapter = createAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(recyclerView);
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    public void bindListeners() {
        multiStateView.setStateListener(new MultiStateView.StateListener() {
            @Override
            public void onStateInflated(int state, @NonNull View view) {
                if (state == MultiStateView.VIEW_STATE_ERROR) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                            refresh();
                        }
                    });
                }
            }

            @Override
            public void onStateChanged(int state) {
            }
        });
        refreshView.setOnRefreshListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);
    }

    public final void refresh() {
        page = FIRST_PAGE;
        loadData(TYPE_REFRESH, page);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        adapter.setEnableLoadMore(false);
        pageBeforeRefresh = page;
        refresh();
    }

    @Override
    public void onLoadMoreRequested() {
        loadData(TYPE_LOAD_MORE, page);
    }

    /**
     * The page's items as T, read through parseList; none when the page names no list.
     */
    public final List<T> parseItems(String data) throws Exception {
        String list = parseList(new JSONObject(data));
        Type listType = TypeToken.getParameterized(List.class, getItemType()).getType();
        List<T> items = list == null || list.isEmpty() ? null : new Gson().<List<T>>fromJson(list, listType);
        return items == null ? new ArrayList<T>() : items;
    }

    /**
     * T as the subclass fixes it.
     */
    private Type getItemType() {
        Class<?> c = getClass();
        while (c != null && c != SimpleBaseActivity.class) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == SimpleBaseActivity.class) {
                return ((ParameterizedType) superType).getActualTypeArguments()[0];
            }
            c = c.getSuperclass();
        }
        return Object.class;
    }
}
