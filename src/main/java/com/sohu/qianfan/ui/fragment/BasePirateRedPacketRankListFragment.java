/*
 * Abstract rank list with pull-to-refresh and load-more, whose first row can be the viewer's own
 * rank, followed by the ranked entries. Every request goes through requestRanks, which sets page
 * from the kind of request, fetches ranks for rankType, and either rebuilds items or appends the
 * next page to the adapter. Subclasses assign rankType and adapter in initAdapter and get the
 * empty view in setupEmptyView. Failures go to handleLoadError, which picks a toast, a failed
 * load-more footer or the error state.
 */
package com.sohu.qianfan.ui.fragment;

import app.stat.StatReporter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.bean.PirateRedPacketRankBean;
import ui.loadmore.DefaultLoadMoreView;
import app.net.ResponseCallback;
import com.sohu.qianfan.ui.activity.PirateRedPacketActivity;
import com.sohu.qianfan.utils.LiveApi;


import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BasePirateRedPacketRankListFragment<T> extends BaseFragment implements PullToRefreshBase.OnRefreshListener {
    protected MultiStateView stateView;
    protected PullToRefreshRecyclerView refreshLayout;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    protected BaseQianfanAdapter adapter;
    /**
     * Filled with PirateRedPacketRankBean.Rank objects through unchecked casts, and onRankClicked
     * casts entries back to Rank, so T has to be Rank or a supertype of it.
     */
    protected List<T> items = new ArrayList<>();
    /**
     * Sent with every rank request; the subclass sets it in initAdapter.
     */
    protected int rankType;
    /**
     * Page of the latest request; a full load or a refresh resets it to 1.
     */
    protected int page = 1;
    protected int pageSize = 20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pirate_red_packet_rank_list, container, false);
    }

    @Override
    public void initView(View parent) {
        stateView = (MultiStateView) parent.findViewById(R.id.state_view);
        refreshLayout = (PullToRefreshRecyclerView) parent.findViewById(R.id.question_video_list);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = refreshLayout.getRefreshableView();
        // Starts in the loading state until the first response arrives.
        stateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RankDividerDecoration());
        // Tapping the error view runs a full reload, which shows the loading state again.
        stateView.getView(MultiStateView.VIEW_STATE_ERROR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                loadRanks(false);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public void initData() {
        // initAdapter has to assign adapter here, since every following call uses it.
        initAdapter();
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
        adapter.setLoadMoreView(new DefaultLoadMoreView());
        // The adapter inflates this layout, and setupEmptyView below receives that view after the
        // adapter is attached.
        adapter.setEmptyView(R.layout.layout_pirate_red_packet_rank_empty);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onRankClicked(adapter, view, position);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                onRankChildClicked(adapter, view, position);
            }
        });
        recyclerView.setAdapter(adapter);
        setupEmptyView(adapter.getEmptyView());
        loadRanks(false);
    }

    protected abstract void setupEmptyView(View emptyView);

    protected abstract void initAdapter();

    /**
     * Ignores positions outside items, then reports a stat event and opens the ship page of the
     * clicked entry's user; when a self row exists at index 0, clicking it opens that row's user
     * id.
     */
    protected void onRankClicked(BaseQuickAdapter adapter, View view, int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        StatReporter.report(107038, 107, null);
        PirateRedPacketRankBean.Rank item = (PirateRedPacketRankBean.Rank) items.get(position);
        if (getContext() != null) {
            PirateRedPacketActivity.start(getContext(), item.getUserId(), false);
        }
    }

    /**
     * Does nothing by default; child-view clicks from the adapter are forwarded here.
     */
    protected void onRankChildClicked(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        loadRanks(true);
    }

    protected void loadRanks(boolean isLoadPage) {
        // Only a non-refresh load shows the loading state; a refresh keeps the list visible behind
        // the pull-to-refresh indicator.
        if (!isLoadPage) {
            stateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        }
        requestRanks(isLoadPage, false);
    }

    protected void loadMore() {
        requestRanks(false, true);
    }

    protected void requestRanks(final boolean isLoadPage, final boolean isLoadMore) {
        // A refresh or full load restarts at page 1, and a load-more advances by one. Example:
        // after the first load, page is 1 and load-more asks for 2; if that fails, handleLoadError
        // sets it back to 1, so the next load-more asks for 2 again.
        if (isLoadPage || (!isLoadPage && !isLoadMore)) {
            page = 1;
        }
        if (isLoadMore) {
            page++;
        }
        LiveApi.getPirateRedPacketRanks(rankType, page, pageSize, new ResponseCallback<PirateRedPacketRankBean>() {
            @Override
            public void onSuccess(PirateRedPacketRankBean data) throws Exception {
                if (data != null) {
                    // A first page replaces items: the self rank, if present, goes first with type
                    // 1, then every rank with type 2, which tells the self row apart from the
                    // ranked rows.
                    if (isLoadPage || (!isLoadPage && !isLoadMore)) {
                        items.clear();
                        PirateRedPacketRankBean.Rank rank = data.getSelf();
                        if (rank != null) {
                            rank.setType(1);
                            items.add((T) rank);
                        }
                        List<PirateRedPacketRankBean.Rank> ranks = data.getRanks();
                        if (ranks != null && !ranks.isEmpty()) {
                            for (int i = 0; i < ranks.size(); i++) {
                                ranks.get(i).setType(2);
                            }
                            items.addAll((Collection<? extends T>) ranks);
                        }
                        adapter.setNewData(items);
                        // After setNewData, load-more is turned off when the first page does not
                        // fill the visible list, so no request for page 2 follows then.
                        adapter.disableLoadMoreIfNotFullPage();
                        refreshLayout.onRefreshComplete();
                        stateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    } else if (isLoadMore) {
                        List<PirateRedPacketRankBean.Rank> ranks = data.getRanks();
                        if (ranks != null && !ranks.isEmpty()) {
                            for (int i = 0; i < ranks.size(); i++) {
                                ranks.get(i).setType(2);
                            }
                            adapter.addData(ranks);
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }
                } else {
                    // A null body is handled the same as a network failure.
                    handleLoadError(isLoadPage, isLoadMore);
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                handleLoadError(isLoadPage, isLoadMore);
            }
        });
    }

    /**
     * A refresh stops the spinner and toasts. A load-more failure takes page back, so a retry asks
     * for the same page, marks the footer failed and toasts. A full load switches to the error state.
     */
    protected void handleLoadError(boolean isLoadPage, boolean isLoadMore) {
        if (isLoadPage) {
            refreshLayout.onRefreshComplete();
            showNetworkError();
        } else {
            if (isLoadMore) {
                page--;
                adapter.loadMoreFail();
                showNetworkError();
            } else {
                stateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            }
        }
    }

    protected void showNetworkError() {
        ToastUtil.show(getString(R.string.live_network_error));
    }

    /**
     * Draws px_1-high lines inset by px_104 under every row except index 0 and positions outside
     * items, such as the footer or the empty view.
     */
    protected class RankDividerDecoration extends RecyclerView.ItemDecoration {
        private int dividerHeight = getContext().getResources().getDimensionPixelSize(R.dimen.px_1);
        private final Rect bounds = new Rect();
        private Paint paint;
        private int inset = getContext().getResources().getDimensionPixelSize(R.dimen.px_104);

        public RankDividerDecoration() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#e5e5e5"));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // When the response had no self rank, index 0 is the top ranked entry, and it also
            // gets no bottom space.
            if (position > -1) {
                // the first row (own rank) gets no divider
                if (position != 0) {
                    outRect.bottom = dividerHeight;
                }
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            c.save();
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                if (position >= items.size() || position < 0) {
                    continue;
                }
                if (position == 0) {
                    continue;
                }
                parent.getDecoratedBoundsWithMargins(child, bounds);
                // Adds the row's translation so the line moves with an animating row.
                final int bottom = bounds.bottom + Math.round(ViewCompat.getTranslationY(child));
                final int top = bottom - dividerHeight;
                c.drawRect(left + inset, top, right, bottom, paint);
            }
            c.restore();
        }
    }
}
