/*
 * Lists the current user's props page by page, either the ones still in effect or the expired
 * ones, depending on the isAlive argument. The fragment holds the state that
 * MyToolsFragment_PageLoadHelper drives through the names given in @PageLoad. loadData fetches
 * page mPage and reports back through PageLoaderManager, while the helper updates mPage,
 * mTotalPage, list and adapter. initView registers with EventBus and initData builds the adapter
 * and registers with PageLoaderManager; onDestroyView undoes both. An EVENT_REFRESH string on
 * EventBus, as posted by GiftDiscountDialogFragment after a successful use, triggers stopRefresh.
 */
package com.sohu.qianfan.modules.tools.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.modules.tools.adapter.ToolsListAdapter;
import com.sohu.qianfan.modules.tools.bean.ToolsBean;
import com.sohu.qianfan.pageloader.PageLoaderManager;
import com.sohu.qianfan.pageloader_annotations.PageLoad;
import com.sohu.qianfan.ui.activity.MallActivity;

import app.ralreno.TopSpacingDecoration;
import app.stat.StatReporter;
import app.util.UserPrefs;
import app.util2.QianfanApi;

import org.greenrobot.eventbus.EventBus;
import app.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的器材
 */
@PageLoad(dataBean = ToolsBean.ListBean.class, getDataMethod = "loadData", pageField = "mPage", totalPageField = "mTotalPage")
public class MyToolsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Argument key for isAlive; newInstance writes it and initData reads it.
     */
    public static final String KEY_IS_ALIVE = "key_is_alive";

    public PullToRefreshRecyclerView refreshView;
    public RecyclerView recyclerView;
    public MultiStateView stateView;
    public View goBuyView;
    public ToolsListAdapter adapter;
    /**
     * Backing list handed to the adapter; the helper clears and refills this same instance on a
     * first-page load.
     */
    public List<ToolsBean.ListBean> list = new ArrayList<>();

    /**
     * Page the next loadData call requests, starting at 1; the helper moves it up on load-more and
     * back to 1 on reloads.
     */
    public int mPage = 1;
    /**
     * Page count from the last successful response, 0 until one arrives.
     */
    public int mTotalPage = 0;
    /**
     * True lists props in effect, false lists expired ones; it stays true when no argument is set.
     */
    public boolean isAlive = true;
    /**
     * Plain string event; onMessageEvent compares every posted String against it.
     */
    public static final String EVENT_REFRESH = "event_refresh";

    public static MyToolsFragment newInstance(boolean isAlive) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_ALIVE, isAlive);
        MyToolsFragment myToolsFragment = new MyToolsFragment();
        myToolsFragment.setArguments(bundle);
        return myToolsFragment;
    }

    public void loadData() {
        //0生效1失效
        int status = !isAlive ? 1 : 0;
        // Requests 20 props per page for the current user at page mPage, and each outcome is
        // handed to PageLoaderManager with this fragment as the target.
        QianfanApi.fetchDressedProps(null, UserPrefs.getUserId(), status, mPage, 20, new ResponseCallback<ToolsBean>() {
            @Override
            public void onSuccess(@NonNull ToolsBean toolsBean) throws Exception {
                // Passes the page's items and the server's page total, which the helper's
                // onDataSuccess stores as mTotalPage.
                PageLoaderManager.getInstance().callOnDataSuccess(MyToolsFragment.this, toolsBean.getList(), toolsBean.getPageTotal());
            }

            @Override
            public void onError(int errorType, @NonNull String msg) throws Exception {
                super.onError(errorType, msg);
                PageLoaderManager.getInstance().callOnDataError(MyToolsFragment.this, errorType, msg);
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                PageLoaderManager.getInstance().callOnDataFail(MyToolsFragment.this, t);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the registrations in initView and initData, so each new
        // view registers afresh.
        EventBus.getDefault().unregister(this);
        PageLoaderManager.getInstance().unregister(this);
    }

    public void stopRefresh() {
        // Acts only when the pull-to-refresh view exists and is not already refreshing, then puts
        // it into the refreshing state.
        if (refreshView != null && !refreshView.isRefreshing()) {
            refreshView.setRefreshing();
        }
    }

    @Override
    public void initView(View view) {
        EventBus.getDefault().register(this);
        stateView = (MultiStateView) view.findViewById(R.id.state_view);
        refreshView = (PullToRefreshRecyclerView) view.findViewById(R.id.refresh_view);
        refreshView.setOffsetDistance(getResources().getDimensionPixelSize(R.dimen.px_30));
        recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            isAlive = arguments.getBoolean(KEY_IS_ALIVE);
        }
        // The adapter receives the expired flag, the inverse of isAlive.
        adapter = new ToolsListAdapter(list, !isAlive);
        recyclerView.addItemDecoration(new TopSpacingDecoration(getContext(), adapter));
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tools_empty, recyclerView, false);
        adapter.setEmptyView(emptyView);
        goBuyView = emptyView.findViewById(R.id.tv_go_buy);
        // The go-buy link in the empty view appears only for the list of props in effect.
        goBuyView.setVisibility(isAlive ? View.VISIBLE : View.GONE);
        goBuyView.setOnClickListener(this);
        // Registration comes last because MyToolsFragment_PageLoadHelper's constructor reads
        // adapter, refreshView and stateView and starts the first load.
        PageLoaderManager.getInstance().register(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_go_buy) {
            StatReporter.report(107098, 107, null);
            // getContext is null once the fragment is detached, and then the mall is not opened.
            if (getContext() != null) {
                MallActivity.startWithTitle(getContext(), "靓号");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String msg) {
        if (msg.equals(EVENT_REFRESH)) {
            stopRefresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_tools, container, false);
    }
}
