/*
 * Abstract paged list of pirate red packet items in a RecyclerView, wrapped by a MultiStateView
 * for the loading, error and content states. newFragment creates a subclass by reflection and
 * passes the ship flag and user id as arguments. initData reads them back, binds an adapter to the
 * shared items list, and installs the empty view, load-more, item-click and divider hooks. It then
 * lets the subclass finish the adapter and starts the first load. Subclasses run the requests in
 * loadData and report failures through handleLoadResult, and the RecyclerView is handed to a
 * header pager through getScrollableView.
 */
package com.sohu.qianfan.ui.fragment;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.PirateRedPacketPageListAdapter;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.base.view.headervp.HeaderVpHelper;
import com.sohu.qianfan.bean.PirateRedPacketPageListBean;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public abstract class BasePirateRedPacketPageListFragment extends BaseFragment implements View.OnClickListener, HeaderVpHelper.ScrollableContainer {
    public static final String KEY_MY_SHIP = "key_is_my_pirate_ship";
    public static final String KEY_USER_ID = "key_user_id";
    protected MultiStateView stateView;
    protected RecyclerView recyclerView;
    protected PirateRedPacketPageListAdapter adapter;
    /**
     * Shared by the adapter and the divider decoration, which compares row positions against its
     * size.
     */
    protected List<PirateRedPacketPageListBean.Item> items = new ArrayList<>();
    protected boolean isMyShip;
    /**
     * Current page number, starting at 1; handleLoadResult steps it back by one after a failed
     * load-more.
     */
    protected int page = 1;
    protected int pageSize = 20;
    protected String userId;
    protected View emptyView;
    protected TextView toFocusView;

    /**
     * The class has to be a Fragment with an accessible no-argument constructor; if instantiation
     * fails, the stack trace is printed and null is returned instead of an exception.
     */
    public static Fragment newFragment(Class clazz, boolean isMyShip, String userId) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_MY_SHIP, isMyShip);
        args.putString(KEY_USER_ID, userId);
        Fragment fragment = null;
        try {
            fragment = (Fragment) clazz.newInstance();
            fragment.setArguments(args);
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pirate_red_packet_page_list, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void initView(View parent) {
        stateView = (MultiStateView) parent.findViewById(R.id.state_view);
        recyclerView = (RecyclerView) parent.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The retry button in the error view shows the loading state and repeats the initial load,
        // loadData(false, false).
        stateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.error_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                stateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                loadData(false, false);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public void initData() {
        // Without arguments, isMyShip stays false and userId stays null.
        if (getArguments() != null) {
            isMyShip = getArguments().getBoolean(KEY_MY_SHIP);
            userId = getArguments().getString(KEY_USER_ID);
        }
        // Uses recyclerView from initView, so initView has to have run before this.
        adapter = new PirateRedPacketPageListAdapter(items);
        adapter.bindToRecyclerView(recyclerView);
        // Inflated against recyclerView only for its layout params and not attached; the adapter
        // shows it while items is empty.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_pirate_red_packet_list_foucs_empty, recyclerView, false);
        toFocusView = (TextView) emptyView.findViewById(R.id.to_focus);
        toFocusView.setOnClickListener(this);
        adapter.setEmptyView(emptyView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more requests use loadData(false, true).
                loadData(false, true);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onItemClicked(adapter, view, position);
            }
        });
        // Runs after the base hooks are set and before the adapter is attached to the
        // RecyclerView.
        initAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new PageDividerDecoration());
        loadData(false, false);
    }

    protected abstract void onItemClicked(BaseQuickAdapter adapter, View view, int position);

    protected abstract void initAdapter();

    protected abstract void loadData(final boolean isLoadPage, final boolean isLoadMore);

    /**
     * Failure handling by request kind. A page reload only toasts and keeps the current list. A
     * load-more failure takes page back, so a retry asks for the same page, marks the footer failed
     * and toasts. An initial load switches to the error state.
     */
    protected void handleLoadResult(boolean isLoadPage, boolean isLoadMore) {
        if (isLoadPage) {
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
        Activity activity = getActivity();
        // The toast is skipped once the fragment has left its activity or the activity is
        // finishing.
        if (activity != null && !activity.isFinishing()) {
            ToastUtil.show(R.string.live_network_error);
        }
    }

    /**
     * The base switch has no cases, so a click on toFocusView only runs the tracing calls unless
     * onClick is overridden.
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Draws a px_1-high line under each list row, inset from the left by px_106, except the last
     * row of items, whose line spans the full width.
     */
    private class PageDividerDecoration extends RecyclerView.ItemDecoration {
        private final Rect bounds = new Rect();
        private int dividerHeight = getContext().getResources().getDimensionPixelSize(R.dimen.px_1);
        private int inset = getContext().getResources().getDimensionPixelSize(R.dimen.px_106);
        private Paint paint = new Paint();

        public PageDividerDecoration() {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.common_e5e5e5));
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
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
                // Header rows are subtracted so that position indexes items; headers, the empty
                // view and the load-more footer fall outside 0 to items.size() - 1 and get no
                // line.
                int position = parent.getChildAdapterPosition(child) - adapter.getHeaderLayoutCount();
                if (position >= items.size() || position < 0) {
                    continue;
                }
                parent.getDecoratedBoundsWithMargins(child, bounds);
                // Adds the row's translation so the line follows a row while it animates.
                final int bottom = bounds.bottom + Math.round(ViewCompat.getTranslationY(child));
                final int top = bottom - dividerHeight;
                // The first row draws the same inset line as the middle rows; because position 0
                // is tested first, a single item gets an inset line. Example with five items: rows
                // 0 to 3 are inset and row 4 spans the full width.
                if (position == 0) {
                    int dividerTop = bounds.top + Math.round(ViewCompat.getTranslationY(child));
                    dividerTop += dividerHeight;
                    c.drawRect(left + inset, top, right, bottom, paint);
                } else if (position == items.size() - 1) {
                    c.drawRect(left, top, right, bottom, paint);
                } else {
                    c.drawRect(left + inset, top, right, bottom, paint);
                }
            }
            c.restore();
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Uses the raw adapter position, so with a header the extra top space goes to the
            // header; every child reserves dividerHeight at its bottom for the line drawn in
            // onDrawOver.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = dividerHeight;
            }
            outRect.bottom = dividerHeight;
        }
    }
}
