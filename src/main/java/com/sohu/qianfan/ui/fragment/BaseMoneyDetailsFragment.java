/*
 * Shows the current user's bill records of one billType as a paged list, with pull-to-refresh,
 * load-more and a tap-to-retry error screen. initView wires the views and has to run before
 * initData. initData lets the subclass prepare through initAdapter, builds the adapter over the
 * bills list and starts the first load. Every request goes through loadData, whose two flags pick
 * a first load, a pull refresh or a next-page load; a success either replaces bills or appends a
 * page, and a failure goes to onLoadError, which reacts by the same mode.
 */
package com.sohu.qianfan.ui.fragment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.MoneyDetailsListAdapter;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.bean.MoneyBillBean;

import app.util.UserPrefs;
import app.util.ToastUtils;

import app.util2.QianfanApi;

import app.net.ResponseCallback;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金明细
 */
public abstract class BaseMoneyDetailsFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener {

    public MultiStateView stateView;
    public PullToRefreshRecyclerView refreshView;
    public View emptyView;
    public RecyclerView recyclerView;

    /**
     * List handed to the adapter; it is cleared and refilled on a first load or refresh, and its
     * size bounds which rows the divider decoration draws under.
     */
    public List<MoneyBillBean.Bill> bills = new ArrayList<>();
    public MoneyDetailsListAdapter adapter;

    /**
     * Sent with every request to pick which bills are fetched; it must be set before initData's
     * first loadData, and initAdapter runs early enough for that.
     */
    public int billType;    // 流水类型

    /**
     * 1-based page to request; any load that is not load-more resets it to 1.
     */
    public int pageIndex = 1;
    /**
     * Page count from the last successful response; load-more stops once pageIndex would pass it.
     */
    public int pageTotal;
    public int pageSize = 20;

    /**
     * Set when a load-more request fails, so the next load-more asks for the same page again
     * instead of skipping it.
     */
    public boolean loadMoreFailed = false;

    @Override
    public void initView(View rootView) {

        stateView = (MultiStateView) rootView.findViewById(R.id.state_view);
        refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.refresh_view);

        refreshView.setOnRefreshListener(this);

        recyclerView = refreshView.getRefreshableView();
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new MoneyDividerDecoration());

        // 错误界面
        View errorView = stateView.getView(1);
        // Retrying from the error screen repeats a first load, with the loading state shown before
        // the request.
        errorView.findViewById(R.id.error_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 加载中
                stateView.setViewState(3);
                loadData(false, false);
            }
        });
    }

    @Override
    public void initData() {
        initAdapter();

        // The adapter is built over the shared bills list; the empty layout is inflated against
        // recyclerView only for its layout params and is not attached there.
        adapter = new MoneyDetailsListAdapter(bills);
        adapter.bindToRecyclerView(recyclerView);
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_money_bill_empty, recyclerView, false);
        adapter.setEmptyView(emptyView);
        // Scrolling to the end asks for the next page through loadData's load-more mode.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(false, true);
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);

        loadData(false, false);
    }

    // 子类在创建适配器之前进行初始化
    public abstract void initAdapter();

    /**
     * isRefresh is true for pull-to-refresh and isLoadMore for the next page; both false means a
     * first load or a retry, which also shows the loading screen.
     */
    public void loadData(final boolean isRefresh, final boolean isLoadMore) {

        if (!isRefresh && !isLoadMore) {
            // 加载中
            stateView.setViewState(3);
        }

        // Equivalent to isRefresh || !isLoadMore: every load except load-more restarts at page 1.
        if (isRefresh || (!isRefresh && !isLoadMore)) {
            pageIndex = 1;
        }

        // Example: with pageTotal 3 and pageIndex 3, a load-more raises pageIndex to 4, clamps it
        // back to 3 and ends loading without a request. After a failed load-more the increment is
        // skipped, so the failed page is fetched again.
        if (isLoadMore && !loadMoreFailed) {
            //加载更多, 且上一次没有失败
            pageIndex++;
            if (pageIndex > pageTotal) {
                pageIndex = pageTotal;
                adapter.loadMoreEnd();
                return;
            }
        }

        // Cleared before each request so that only a new failure sets it again.
        loadMoreFailed = false;

        QianfanApi.fetchMoneyBill(UserPrefs.getUserId(), pageIndex, pageSize, billType, new ResponseCallback<MoneyBillBean>() {
            @Override
            public void onSuccess(@NonNull MoneyBillBean bean) throws Exception {

                // A null bean is handled the same as a failed request.
                if (bean == null) {
                    onLoadError(isRefresh, isLoadMore);
                    return;
                }

                // Updated on every success so the next load-more compares against the latest
                // count.
                pageTotal = bean.getPageTotal();

                if (isRefresh || (!isRefresh && !isLoadMore)) {
                    //非上拉加载更多
                    bills.clear();
                    if (bean.getList() != null) {
                        bills.addAll(bean.getList());
                    }
                    adapter.setNewData(bills);
                    // Turns load-more off when the first page does not fill the list, so the
                    // footer does not fire at once.
                    adapter.disableLoadMoreIfNotFullPage();
                    refreshView.onRefreshComplete();
                    // 显示内容
                    stateView.setViewState(0);

                } else if (isLoadMore) {
                    // An empty or missing page ends loading even if pageTotal still says more
                    // pages exist.
                    if (bean.getList() == null || bean.getList().isEmpty()) {
                        // 没有更多数据了
                        adapter.loadMoreEnd();
                    } else {
                        adapter.addData(bean.getList());
                        // Example: with pageTotal 2, loading page 2 ends load-more; at page 1 the
                        // footer is reset for the next request.
                        if (pageTotal == pageIndex) {
                            // 已经是最后一页了
                            pageIndex = pageTotal;
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                onLoadError(isRefresh, isLoadMore);
            }
        });
    }

    /**
     * A refresh failure keeps the current rows and only toasts; a load-more failure marks the page
     * for retry and shows the footer's fail state; a failed first load switches to the error
     * screen, whose click retries.
     */
    public void onLoadError(boolean isRefresh, boolean isLoadMore) {
        if (isRefresh) {
            refreshView.onRefreshComplete();
            showNetworkError();

        } else if (isLoadMore) {
            loadMoreFailed = true;
            adapter.loadMoreFail();
            showNetworkError();

        } else {
            // 错误界面
            stateView.setViewState(1);
        }
    }

    public void showNetworkError() {
        ToastUtils.showToastRes(R.string.live_network_error);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_money_details, container, false);
        return root;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        loadData(true, false);
    }

    /**
     * Reserves a strip of the px_1 dimension under every child but paints it only under bill rows.
     */
    public class MoneyDividerDecoration extends RecyclerView.ItemDecoration {

        public int dividerHeight;

        public Paint paint;
        public final Rect bounds = new Rect();

        public MoneyDividerDecoration() {
            dividerHeight = getContext().getResources().getDimensionPixelSize(R.dimen.px_1);
            paint = new Paint();
            paint.setColor(ContextCompat.getColor(getContext(), R.color.common_e5e5e5));
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Applied to every child, including header, empty and load-more views, so each gets
            // the bottom gap even where onDraw paints nothing.
            outRect.bottom = dividerHeight;
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

            canvas.save();

            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            // Clipping to the padded area keeps lines out of the list's padding while rows scroll
            // through it.
            canvas.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());

            final int childCount = parent.getChildCount();

            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);

                int position = parent.getChildAdapterPosition(child);
                // Adapter positions count header views; subtracting the header count maps a child
                // to its index in bills, and anything outside 0 to size-1, such as the footer,
                // empty view or a -1 position, gets no line.
                position = position - adapter.getHeaderLayoutCount();

                if (position < bills.size() && position >= 0) {
                    parent.getDecoratedBoundsWithMargins(child, bounds);
                    // Adding translationY keeps the line with a row while it is moved; top sits
                    // dividerHeight above bottom, so the line fills the offset reserved in
                    // getItemOffsets.
                    final int bottom = bounds.bottom + Math.round(ViewCompat.getTranslationY(child));
                    final int top = bottom - dividerHeight;
                    canvas.drawRect(left, top, right, bottom, paint);
                }
            }
            canvas.restore();
        }
    }
}
