/*
 * Shows a paged, pull-to-refreshable list of the latest red-packet activity for the user id passed
 * in through start. loadData is the single entry point for the first load, pull-to-refresh and
 * load-more. It tracks the page number and a time cursor that the server returns, and sends both
 * with each request. handleBean either replaces the shared dynamicInfos list or appends to the
 * adapter. onLoadFailed undoes the page step or shows an error, depending on the mode. A nested
 * item decoration draws indented one-line dividers under the data rows only.
 */
package com.sohu.qianfan.ui.activity;

import app.stat.StatReporter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.PirateRedPacketTrendsAdapter;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.bean.PirateRedPacketTrendsBean;
import app.net.ResponseCallback;
import com.sohu.qianfan.utils.LiveApi;


import java.util.ArrayList;
import java.util.List;
import app.util.UserPrefs;

/**
 * 最新动态
 * <p>
 */
@SuppressWarnings("ALL")
@NBSInstrumented
public class PirateRedPacketAllTrendsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    /**
     * Intent extra key. start writes the viewed user id under it, and initData reads the id back.
     */
    private static final String USER_ID_KEY = "key_user_id";

    private MultiStateView stateView;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerView recyclerView;
    private PirateRedPacketTrendsAdapter adapter;
    private String userId;

    /**
     * List handed to the adapter. Item clicks index into it, the divider decoration compares
     * positions against its size, and first-page loads clear and refill it.
     */
    private List<PirateRedPacketTrendsBean.DynamicInfo> dynamicInfos = new ArrayList<>();

    /**
     * 1-based page number sent with each request. Initial and refresh loads reset it to 1,
     * load-more adds 1, and a failed load-more takes that 1 back.
     */
    protected int page = 1;
    protected int pageSize = 20;
    /**
     * Time cursor taken from the last successful response and sent with the next request. It is
     * forced back to -1 whenever page 1 is requested, so a refresh is not limited by an old
     * cursor. For example, page 1 goes out with -1, and if the reply carries time T, page 2 goes
     * out with T.
     */
    private long lastTime = -1;//记录第一页下的第n页的最小时间戳

    public static void start(Context context, String userId) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, PirateRedPacketAllTrendsActivity.class));
        intent.putExtra(USER_ID_KEY, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because initData binds the load-more listener to recyclerView
        // and sets the adapter on it.
        initViews();
        initData();
    }

    private void initViews() {
        setContentViewWithTitle(R.layout.activity_pirate_red_all_trends, "最新动态");
        stateView = (MultiStateView) findViewById(R.id.state_view);
        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.refresh_view);
        refreshView.setOnRefreshListener(this);
        // The pull-to-refresh widget wraps an inner RecyclerView, and the layout manager and
        // divider decoration are set on that inner view.
        recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration());

        // 1: error state
        stateView.getView(1)
                .findViewById(R.id.error_view).setOnClickListener(this);
    }

    private void initData() {
        if (getIntent() != null)
            userId = getIntent().getStringExtra(USER_ID_KEY);
        adapter = new PirateRedPacketTrendsAdapter(dynamicInfos);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Called when the list is scrolled to its end. The flags (false, true) make
                // loadData advance the page and append the results.
                loadData(false, true);
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                StatReporter.report(107036, 107, null);
                // The clicked position indexes dynamicInfos and opens the activity page of that
                // entry's user.
                PirateRedPacketActivity.start(PirateRedPacketAllTrendsActivity.this,
                        dynamicInfos.get(position).getUserId(), false);
            }
        });
        // Self mode is on only when a logged-in user id exists and equals the viewed userId. A
        // missing userId extra therefore gives the non-self mode.
        if (UserPrefs.getUserId() != null && UserPrefs.getUserId().equals(userId)) {
            adapter.setSelfMode(true);
        } else {
            adapter.setSelfMode(false);
        }
        recyclerView.setAdapter(adapter);
        // The initial load uses (false, false). It resets to page 1, and on failure it switches
        // the whole screen to the error state instead of showing a toast.
        loadData(false, false);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        loadData(true, false);
    }


    /**
     * refresh=true means a pull-to-refresh, loadMore=true means the next page, and both false
     * means the initial load. The first and third cases behave the same except for how failure is
     * reported.
     */
    private void loadData(final boolean refresh, final boolean loadMore) {
        // This condition equals refresh || !loadMore, so it covers both refresh and the initial
        // load.
        if (refresh || (!refresh && !loadMore)) {
            page = 1;
        }

        if (loadMore) {
            page = page + 1;
        }
        if (page == 1) {
            lastTime = -1;
        }
        LiveApi.getPirateRedPacketTrends(userId, page, pageSize, lastTime, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) throws Exception {
                handleBean((PirateRedPacketTrendsBean) obj);
            }

            public void handleBean(PirateRedPacketTrendsBean bean) throws Exception {
                if (null != bean) {
                    // The cursor is stored for every non-null response, before the branch, so the
                    // next load-more continues from this reply.
                    lastTime = bean.getTime();
                    if (refresh || (!refresh && !loadMore)) {
                        dynamicInfos.clear();
                        if (null != bean.getDynamicInfos()) {
                            dynamicInfos.addAll(bean.getDynamicInfos());
                        }
                        adapter.setNewData(dynamicInfos);
                        // Turns off load-more when the first page does not fill the screen, so a
                        // short list does not trigger a second request right away.
                        adapter.disableLoadMoreIfNotFullPage();
                        // Stops the pull-to-refresh spinner. On the initial load no spinner is
                        // showing.
                        refreshView.onRefreshComplete();
                        // 0: content state
                        stateView.setViewState(0);
                    } else if (loadMore) {
                        // A null or empty list on load-more means no more data. loadMoreEnd shows
                        // the end footer and stops further load-more calls.
                        if (bean.getDynamicInfos() != null && !bean.getDynamicInfos().isEmpty()) {
                            adapter.addData(bean.getDynamicInfos());
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }
                } else {
                    // A null response is handled like a network failure.
                    onLoadFailed(refresh, loadMore);
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                onLoadFailed(refresh, loadMore);
            }
        });
    }

    protected void onLoadFailed(boolean refresh, boolean loadMore) {
        if (refresh) {
            refreshView.onRefreshComplete();
            showNetworkError();
        } else if (loadMore) {
            // Undoes the increment from loadData. For example, if a request for page 3 fails, page
            // goes back to 2, and the next retry asks for 3 again.
            page = page - 1;
            adapter.loadMoreFail();
            showNetworkError();
        } else {
            // 1: error state
            stateView.setViewState(1);
        }
    }

    protected void showNetworkError() {
        ToastUtil.show(R.string.live_network_error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Leaves a gap below every item view and paints a divider in it, indented on the left. Headers
     * and the load-more footer are skipped.
     */
    private class DividerDecoration extends RecyclerView.ItemDecoration {

        private int dividerHeight = PirateRedPacketAllTrendsActivity.this.getResources()
                .getDimensionPixelSize(R.dimen.px_1);
        private int indentLeft = PirateRedPacketAllTrendsActivity.this.getResources()
                .getDimensionPixelSize(R.dimen.px_30);
        private final Rect bounds = new Rect();
        private Paint paint;

        public DividerDecoration() {
            paint = new Paint();
            int color = ContextCompat.getColor(
                    PirateRedPacketAllTrendsActivity.this, R.color.common_e5e5e5);
            paint.setColor(color);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // Reserves dividerHeight pixels below each child, which is the space onDrawOver paints
            // into.
            outRect.bottom = dividerHeight;
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            c.save();
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            // Clips to the padded area so dividers of partly scrolled-out rows do not draw over
            // the padding.
            c.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                // Subtracts the header count to turn an adapter position into a data index.
                // Indexes past the data (the footer) or below zero (headers, or -1 for a detached
                // view) are skipped.
                int position = parent.getChildAdapterPosition(child) -
                        adapter.getHeaderLayoutCount();

                if (position >= dynamicInfos.size() || position < 0) {//排除footer
                    continue;
                }

                parent.getDecoratedBoundsWithMargins(child, bounds);
                // Adds translationY so the divider moves with an item that is animating. For
                // example, bounds.bottom 300 with translation 10 and a 1px divider gives a
                // rectangle from 309 to 310.
                final int bottom = bounds.bottom
                        + Math.round(ViewCompat.getTranslationY(child));
                final int top = bottom - dividerHeight;
                // Starts at the left padding plus indentLeft and runs to the right padding edge.
                c.drawRect(left + indentLeft, top, right, bottom, paint);
            }
            c.restore();
        }
    }

}
