/*
 * Shows the current room's on-demand order records in a pull-to-refresh list backed by one orders
 * list, with separate empty, loading, error and content views. The constructor inflates the
 * layout, binds the views, creates the adapter and starts a first load before it sets the refresh
 * listener, so a load runs as soon as the view is built. loadOrders asks ApiRequest for the room's
 * orders and hands this layout and the silence flag to both callbacks. A tap on the empty or error
 * view shows the loading view and loads again.
 */
package com.sohu.qianfan.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.DemandOrderBean;
import com.sohu.qianfan.ui.activity.ShowActivity;
import com.sohu.qianfan.utils.ApiRequest;

import java.util.ArrayList;
import java.util.List;

import demand.DemandOrderAdapter;

/**
 * 点播预约记录
 */
public class RepertoireOrderLayout extends FrameLayout implements View.OnClickListener {
    public RepertoireOrderLayout(Context context) {
        this(context, null);
    }

    public RepertoireOrderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RepertoireOrderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View content = View.inflate(context, R.layout.layout_repertoire_order, this);
        // bindViews must run before initAdapter, because initAdapter uses listView.
        bindViews(content);
        initAdapter();
        setupRefresh();
    }

    PullToRefreshListView listView;
    Context context;
    ParentLayoutListener parentLayout;

    View emptyView;
    View loadingView;
    View errorView;
    View contentView;

    private String userId;
    /**
     * The adapter is built over this same list, so it shows whatever the list holds.
     */
    List<DemandOrderBean> orders = new ArrayList<>();
    DemandOrderAdapter adapter;
    Gson gson;

    private void bindViews(View content) {
        emptyView = content.findViewById(R.id.nothing_repertoire_order);
        contentView = content.findViewById(R.id.content_repertoire_order);
        loadingView = content.findViewById(R.id.loading_repertoire_order);
        errorView = content.findViewById(R.id.error_repertoire_order);
        errorView.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        // The loading view has a listener but no case in onClick, so taps on it are consumed and
        // do nothing.
        loadingView.setOnClickListener(this);
        listView = (PullToRefreshListView) content
                .findViewById(R.id.lv_demand_order);
    }


    private void initAdapter() {
        // The adapter is built only once, but every call still starts a non-silent load; the retry
        // views reload through this.
        if (adapter == null) {
            adapter = new DemandOrderAdapter(getContext(), orders);
            listView.setAdapter(adapter);
        }
        loadOrders(false);
    }

    /**
     * 远程加载用户点播预约记录
     *
     * @param silence 是否异步加载
     */
    public void loadOrders(boolean silence) {
        // userId is taken once from the hosting ShowActivity's room id and then kept. If the host
        // is not a ShowActivity or gives no id, nothing is requested; a refresh just ends, and any
        // other load shows the error view.
        if (userId == null) {
            if (getContext() != null && getContext() instanceof ShowActivity) {
                userId = ((ShowActivity) getContext()).liveDataManager.getRoomId();
            }
            if (userId == null) {
                listView.onRefreshComplete();
                if (!silence) {
                    emptyView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    contentView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
                return;
            }
        }

        // Each call creates new callback objects bound to this layout and to this load's silence
        // value.
        ApiRequest.getDemandOrders(new OrderLoadSuccessCallback(
                this, silence), new OrderLoadErrorCallback(this, silence), userId);
    }


    private void setupRefresh() {
        listView.setOnRefreshListener(new OrderRefreshListener(this));
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nothing_repertoire_order:
            case R.id.error_repertoire_order:
                // The loading view is shown and the other three views are hidden before the reload
                // starts.
                loadingView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                initAdapter();
                break;
        }
    }

    /**
     * 外部传递父容器接口
     */
    public void setParentLayout(ParentLayoutListener parentLayoutListener) {
        // A null listener is ignored, and any earlier listener is kept.
        if (parentLayoutListener != null) {
            this.parentLayout = parentLayoutListener;
        }
    }
}
