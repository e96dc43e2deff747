/*
 * Base for paged video lists: it wires pull-to-refresh, load-more, item and child clicks, an empty
 * view and a tap-to-retry error screen, and leaves fetching to subclasses. initView must run
 * before initData, which calls createAdapter, then attaches listeners, then calls reload(false)
 * for the first load. createAdapter has to assign the adapter field, as everything after it uses
 * that field. All loads reach the abstract fetchData with flags for refresh and load-more, and
 * handleLoadResult turns a failure into the matching feedback. The page fields are kept for
 * subclasses; no shown code here changes them.
 */
package com.sohu.qianfan.ui.fragment;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.base.view.MultiStateView;

import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import ui.loadmore.DefaultLoadMoreView;

/**
 * 视频管理
 */
public abstract class BaseVideoManageFragment<T> extends BaseFragment implements PullToRefreshBase.OnRefreshListener {

    public int pageIndex = 1;
    public int pageSize = 20;
    public int pageTotal;
    public BaseQianfanAdapter adapter;
    /**
     * Row data for the subclass's adapter; the divider decoration uses its size to decide which
     * children get a painted gap.
     */
    public List<T> items = new ArrayList<>();
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public PullToRefreshRecyclerView refreshView;
    public MultiStateView stateView;

    @Override
    public void initView(View rootView) {
        stateView = (MultiStateView) rootView.findViewById(R.id.state_view);
        refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.question_video_list);
        refreshView.setOnRefreshListener(this);
        recyclerView = refreshView.getRefreshableView();
        // 加载中
        stateView.setViewState(3);
        // The loading state is already shown before this point, as soon as the views exist and
        // before initData starts the first fetch.
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Gap height comes from the px_10 dimension resource, in whole pixels.
        int dividerHeight = getResources().getDimensionPixelOffset(R.dimen.px_10);
        recyclerView.addItemDecoration(new VideoDividerDecoration(dividerHeight));
        // 错误界面
        stateView.getView(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the error view repeats the first load with the loading
                // state.
                reload(false);
            }
        });

    }

    /**
     * isRefresh is true for pull-to-refresh and isLoadMore for the next page; both false means a
     * first load or a retry.
     */
    public abstract void fetchData(final boolean isRefresh, final boolean isLoadMore);

    /**
     * 绑定emptyView
     */
    public abstract void bindEmptyView(View emptyView);

    @Override
    public void initData() {
        createAdapter();
        // Depends on createAdapter having set adapter; a null field fails here.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
        adapter.setLoadMoreView(new DefaultLoadMoreView());
        // Row and child clicks are forwarded to overridable hooks that do nothing by default.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onItemClicked(adapter, view, position);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                onItemChildClicked(adapter, view, position);
            }
        });

        recyclerView.setAdapter(adapter);
        // The empty layout is set after the adapter is attached, then handed to bindEmptyView so
        // the subclass can fill it.
        adapter.setEmptyView(R.layout.layout_video_manage_invite_me_empty);
        bindEmptyView(adapter.getEmptyView());

        reload(false);
    }

    public abstract void createAdapter();

    public void loadMore() {
        fetchData(false, true);
    }

    /**
     * 子类重写来处理原始的子条目点击事件
     */
    public void onItemChildClicked(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * 子类重写来处理原始的条目点击事件
     */
    public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * A pull refresh (true) keeps the rows on screen; any other reload switches to the loading
     * state first. Both reach fetchData with isLoadMore false.
     */
    public void reload(boolean isRefresh) {
        if (!isRefresh) {
            // 加载中
            stateView.setViewState(3);
        }
        fetchData(isRefresh, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_question_manage_base, container, false);
        return root;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        reload(true);
    }

    /**
     * Each branch handles a failed fetch: refresh stops the pull indicator and toasts, load-more
     * shows the footer's fail state and toasts, and a first load switches to the error screen. No
     * retry flag is kept, so the page a later load-more asks for is up to fetchData.
     */
    public void handleLoadResult(boolean isRefresh, boolean isLoadMore) {
        if (isRefresh) {
            refreshView.onRefreshComplete();
            showNetworkError();
        } else if (isLoadMore) {
            adapter.loadMoreFail();
            showNetworkError();
        } else {
            // 错误界面
            stateView.setViewState(1);
        }
    }

    public void showNetworkError() {
        // Skips the toast when the fragment has no context, as when a late response arrives after
        // it is detached.
        if (getContext() == null) return;
        ToastUtils.showToastRes(R.string.live_network_error);
    }

    /**
     * Reserves a dividerHeight gap under each row with an adapter position and fills it with a
     * light gray.
     */
    public class VideoDividerDecoration extends RecyclerView.ItemDecoration {

        public int dividerHeight;
        public Paint paint;
        public final Rect bounds = new Rect();

        public VideoDividerDecoration(int dividerHeight) {
            this.dividerHeight = dividerHeight;
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#f5f5f5"));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Views with no adapter position, such as ones being removed, get no gap.
            if (position <= -1) return;
            outRect.bottom = dividerHeight;
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            canvas.save();

            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            // Clipping to the padded area keeps the gaps' paint out of the list's padding.
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());

            final int childCount = parent.getChildCount();

            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);

                int position = parent.getChildAdapterPosition(child);
                // Adapter positions are used directly as indices into items, so a row at position
                // items.size() or beyond, such as a footer, gets a gap but no paint.
                if (position < items.size() && position >= 0) {
                    parent.getDecoratedBoundsWithMargins(child, bounds);
                    // Adding translationY keeps the painted gap with a row while it is moved.
                    final int bottom = bounds.bottom + Math.round(
                            ViewCompat.getTranslationY(child));
                    final int top = bottom - dividerHeight;
                    canvas.drawRect(left, top, right, bottom, paint);
                }
            }
            canvas.restore();
        }
    }
}
