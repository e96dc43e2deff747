/*
 * Frame layout for the current room's demand orders, with four sibling state views (loading,
 * content, empty, error) of which one is shown at a time. The constructor inflates the layout,
 * binds the views, builds the adapter, starts the first load and then wires pull-to-refresh.
 * loadOrders fetches by room id, refills the list the adapter was built over, and reports the
 * count to whichever parent registered, the dialog or the popup. Taps on the error or empty view
 * show the loading view and load again.
 */
package com.sohu.qianfan.live.module.ondemand;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;

import demand.DemandOrderAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.DemandOrderBean;

import app.live2.RoomInfoManager;
import app.util.ToastUtils;
import app.util2.QianfanApi;

import app.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class RepertoireOrderLayout extends FrameLayout implements View.OnClickListener {
    public PullToRefreshListView listView;
    public DemandOrderAdapter adapter;
    /**
     * The adapter is built over this list, and every change clears and refills it in place before
     * notifying the adapter.
     */
    public List<DemandOrderBean> orders = new ArrayList<>();
    public View errorView;
    public View nothingView;
    public View contentView;
    public View loadingView;

    /**
     * Either parent or both may be set; a non-null parent receives the order count after each
     * successful load.
     */
    public DemandRepertoireDialog parentLayout;
    public RepertoirePopup popupParent;

    public RepertoireOrderLayout(Context context) {
        this(context, null);
    }

    public RepertoireOrderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RepertoireOrderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = View.inflate(context, R.layout.layout_repertoire_order, this);
        // initViews must come before initAdapter, because the adapter is attached to listView and
        // initAdapter also triggers the first load.
        initViews(view);
        initAdapter();
        initRefresh();
    }

    public void loadOrders(final boolean isRefresh) {
        // Without a room id nothing is requested; a refresh just ends, and any other load shows
        // the error view.
        if (TextUtils.isEmpty(getBaseDataService().getRoomId2())) {
            listView.onRefreshComplete();
            if (!isRefresh) {
                nothingView.setVisibility(GONE);
                loadingView.setVisibility(GONE);
                contentView.setVisibility(GONE);
                errorView.setVisibility(VISIBLE);
            }
            return;
        }
        // The room id is read a second time for the request. onFinish stops the refresh indicator,
        // while the other callbacks decide which state view is shown.
        QianfanApi.fetchDemandOrders(getBaseDataService().getRoomId2(), new ResponseCallback<List<DemandOrderBean>>(){

                    @Override
                    public void onSuccess(@NonNull List<DemandOrderBean> demandOrders) throws Exception {
                        // A non-empty result replaces the list; an empty one clears it and switches
                        // to the empty view.
                        if (demandOrders.size() > 0) {
                            orders.clear();
                            orders.addAll(demandOrders);
                            loadingView.setVisibility(GONE);
                            nothingView.setVisibility(GONE);
                            contentView.setVisibility(VISIBLE);
                            errorView.setVisibility(GONE);
                            adapter.notifyDataSetChanged();
                        } else {
                            orders.clear();
                            adapter.notifyDataSetChanged();
                            nothingView.setVisibility(VISIBLE);
                            loadingView.setVisibility(GONE);
                            contentView.setVisibility(GONE);
                            errorView.setVisibility(GONE);
                        }
                        // The count is pushed in both branches, so an empty result reports 0.
                        if (parentLayout != null) {
                            parentLayout.setOrderCount(orders.size());
                        }
                        if (popupParent != null) {
                            popupParent.setBalance(orders.size());
                        }
                    }

                    @Override
                    public void onError(int st, @NonNull String msg) throws Exception {
                        // A failed pull refresh only shows a toast and keeps the current list; a
                        // failed initial load or retry switches to the error view.
                        if (isRefresh) {
                            ToastUtils.showToastDefault("加载失败请重试");
                        } else {
                            nothingView.setVisibility(GONE);
                            loadingView.setVisibility(GONE);
                            contentView.setVisibility(GONE);
                            errorView.setVisibility(VISIBLE);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Throwable e) {
                        if (isRefresh) {
                            ToastUtils.showToastDefault("加载失败请重试");
                        } else {
                            nothingView.setVisibility(GONE);
                            loadingView.setVisibility(GONE);
                            contentView.setVisibility(GONE);
                            errorView.setVisibility(VISIBLE);
                        }
                    }

                    @Override
                    public void onFinish() {
                        listView.onRefreshComplete();
                    }
                }
        );

    }

    /**
     * The adapter is created only once, but every call loads again, which is why the retry taps
     * reuse this method.
     */
    public final void initAdapter() {
        if (adapter == null) {
            adapter = new DemandOrderAdapter(getContext(), orders);
            listView.setAdapter(adapter);
        }
        loadOrders(false);
    }

    public final void initViews(View view) {
        nothingView = view.findViewById(R.id.nothing_repertoire_order);
        contentView = view.findViewById(R.id.content_repertoire_order);
        loadingView = view.findViewById(R.id.loading_repertoire_order);
        errorView = view.findViewById(R.id.error_repertoire_order);
        errorView.setOnClickListener(this);
        nothingView.setOnClickListener(this);
        loadingView.setOnClickListener(this);
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_demand_order);
    }

    @Override
    public void onClick(View v) {
        // The loading view is also registered as a listener but has no case here, so taps on it do
        // nothing.
        switch (v.getId()) {
            case R.id.error_repertoire_order:
            case R.id.nothing_repertoire_order:
                loadingView.setVisibility(VISIBLE);
                contentView.setVisibility(GONE);
                errorView.setVisibility(GONE);
                nothingView.setVisibility(GONE);
                initAdapter();
                break;

        }
    }

    public final void initRefresh() {
        // Both pull directions reload the whole order list; this list has no paging.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadOrders(true);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadOrders(true);
            }
        });
    }

    /**
     * 为上一层容器提供引用，用于刷新订单数量
     */
    public void setParentLayout(DemandRepertoireDialog parent) {
        if (parent == null) {
            return;
        }
        this.parentLayout = parent;
    }

    /**
     * Same as above for the popup form of the repertoire, whose order tab shows the count too.
     */
    public void setParentLayout(RepertoirePopup parent) {
        // A null parent is ignored, so an earlier reference is never cleared.
        if (parent == null) {
            return;
        }
        this.popupParent = parent;
    }

    private RoomInfoManager getBaseDataService() {
        return RoomInfoManager.getInstance();
    }
}
