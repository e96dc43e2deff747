/*
 * Shows the followed anchors of a logged-in user, followed by recommended spaces once the followed
 * pages run out, in one pull-to-refresh list with paged loading. loadData builds the shared lists
 * and adapter and calls loadData2, which the login broadcast receiver also calls to switch between
 * the login prompt and a reset load. loadFocus fetches followed pages until the last one, then
 * sets focusEnd and chains into loadRecommend, and onLoadMore picks between the two by that flag.
 * page and recommendPage hold the last page received, and 0 means the next response replaces its
 * list.
 */
package com.sohu.qianfan.focus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.focus.FocusMoreView;
import app.live2.RoomLauncher;
import app.runtime.Event;
import app.runtime.StatsParams;
import app.stat.StatReporter;
import app.util.UserPrefs;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;
import app.util2.QianfanApi;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshLoadingMoreRecyclerView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.BaseRecyclerViewAdapter;
import com.sohu.qianfan.bean.HomeFocusBean;
import com.sohu.qianfan.bean.HomeSpaceBean;
import com.sohu.qianfan.space.ui.SpaceActivity;
import com.sohu.qianfan.view.LoadMoreRecyclerView;
import com.sohu.qianfan.view.LoadingFrameLayout;

import app.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页关注列表
 *
 */
public class HomeFoucsFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener, BaseRecyclerViewAdapter.ItemClickListener,
        LoadMoreRecyclerView.OnLoadMoreListener {
    public PullToRefreshLoadingMoreRecyclerView refreshLayout;
    public LoadingFrameLayout loadingLayout;
    public LoadMoreRecyclerView listView;
    public ViewGroup noLoginView;
    public TextView gotoLoginView;
    public HomeFocusAdapter adapter;
    public View rootView;
    public LinearLayoutManager layoutManager;
    public List<HomeFocusBean> focusList;
    public List<HomeSpaceBean> recommendList;
    public static final int PAGE_SIZE = 10;
    public static final int RECOMMEND_PAGE_SIZE = 20;
    /**
     * Last followed page received; resetAndLoad sets it to 0, so the next loadFocus asks for page
     * 1 and clears focusList on success.
     */
    public int page = PAGE_SIZE;
    public int recommendPage = 0;
    /**
     * Once true, load-more requests go to recommendations instead of followed anchors.
     */
    public boolean focusEnd = false;
    public FocusMoreView presenter;

    public HomeFoucsFragment() {
        // Registered with addListener at construction, before any view exists; loadData2, the item
        // clicks and loadRecommend call its hide methods.
        addListener(presenter = new FocusMoreView());
    }

    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Login and logout both go through loadData2, which picks the view for the new login
            // state.
            if (TextUtils.equals(action, "com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS") || TextUtils.equals(action, "com.sohu.qianfan.receiver.ACTION_LOGIN_OUT")) {
                loadData2();
            }
        }
    };

    /**
     * Logged in: hides the login prompt and starts a reset load; logged out: shows the prompt,
     * whose visibility makes the click, refresh and load-more handlers return early.
     */
    public final void loadData2() {
        if (UserPrefs.isLoggedIn()) {
            resetAndLoad();
            noLoginView.setVisibility(View.GONE);
            loadingLayout.showError();
            presenter.hideRoot();
        } else {
            noLoginView.setVisibility(View.VISIBLE);
            loadingLayout.showLoading(true);
            presenter.hideWhenEmpty();
        }
    }

    public final void openSpace(String uid, int stage) {
        StatReporter.reportStat("followtab|spacein", StatsParams.getInstance());
        SpaceActivity.startByUid(activity, uid);
    }

    public void bindViews(View rootView) {
        // The inflated root is itself the LoadingFrameLayout, and listView is the refreshable view
        // inside the pull-to-refresh wrapper.
        loadingLayout = (LoadingFrameLayout) rootView;
        refreshLayout = (PullToRefreshLoadingMoreRecyclerView) rootView
                .findViewById(R.id.home_focus_list);
        listView = refreshLayout.getRefreshableView();
        noLoginView = (ViewGroup) rootView.findViewById(R.id.no_login_view);
        gotoLoginView = (TextView) rootView.findViewById(R.id.goto_login);
    }

    /**
     * Clearing both page counters and focusEnd makes the next responses replace their lists, so a
     * refresh replaces content rather than appending.
     */
    public void resetAndLoad() {
        page = 0;
        recommendPage = 0;
        focusEnd = false;
        loadFocus();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS");
        intentFilter.addAction("com.sohu.qianfan.receiver.ACTION_LOGIN_OUT");
        // Paired with the unregisterReceiver call in onDetach.
        activity.registerReceiver(loginReceiver, intentFilter);
    }

    @Override
    public void loadData() {
        // Both lists are shared with the adapter, so the load callbacks change them in place and
        // only call notifyDataSetChanged.
        recommendList = new ArrayList<>();
        focusList = new ArrayList<>();
        adapter = new HomeFocusAdapter(getActivity(), focusList, recommendList);
        layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        listView.setLoadable(true);
        loadData2();
        adapter.setItemClickListener(this);
        listView.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        gotoLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportLoginActivity.launch(getActivity(), null);
            }
        });
        loadingLayout.setListener(new LoadingFrameLayout.RetryListener() {
            @Override
            public void onRetry() {
                resetAndLoad();
            }
        });
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, Object data, Object[] payloads) {
        if (noLoginView.getVisibility() == View.VISIBLE) return;
        switch (view.getId()) {
            case R.id.focus_face:
            case R.id.focus_name:
                // These ids carry a HomeFocusBean as data, while space_user_bg carries a
                // HomeSpaceBean; the casts depend on the adapter pairing them that way.
                openSpace(((HomeFocusBean) data).uid, 0);
                break;
            case R.id.focus_cover:
                RoomLauncher.launchDefault(((HomeFocusBean) data).roomId, activity);
                break;
            //空状态
            case R.id.home_focus_empty:
                resetAndLoad();
                break;
            //更多推荐
            case R.id.home_focus_add_more:
                presenter.hideWhenEmpty();
                StatReporter.reportStat("followtab|reconmend", StatsParams.getInstance());
                break;
            case R.id.space_user_bg: {
                HomeSpaceBean bean = (HomeSpaceBean) data;
                // A feed of type 0 opens the space with stage 1, any other type with stage 0.
                openSpace(bean.uid, bean.feed.type == 0 ? 1 : 0);
            }
            break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        //未登录
        if (noLoginView.getVisibility() == View.VISIBLE) {
            // When logged out the pull is only ended, with no request.
            refreshLayout.onRefreshComplete();
        } else {
            resetAndLoad();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and bound once and reused by later onCreateView calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_focus, container, false);
            bindViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onLoadMore() {
        if (noLoginView.getVisibility() == View.VISIBLE) {
            listView.resetLoading();
        } else {
            if (focusEnd) {
                loadRecommend();
            } else {
                loadFocus();
            }
        }
    }

    public final void loadFocus() {
        // Requests the page after the last one received; from a reset, page 0 gives a request for
        // page 1.
        QianfanApi.fetchHomeFocusPage(PAGE_SIZE, page + 1, new ResponseCallback<HomeFocusBean.HomeFocusModel>() {
            @Override
            public void onSuccess(@NonNull HomeFocusBean.HomeFocusModel bean) throws Exception {
                // The first response after a reset ends the pull animation and replaces focusList
                // instead of appending to it.
                if (page == 0) {
                    refreshLayout.onRefreshComplete();
                    loadingLayout.showLoading(true);
                    focusList.clear();
                }
                page = bean.currentPage;
                if (bean.list != null) {
                    focusList.addAll(bean.list);
                    // Posts an event of type 4100 carrying the total count and this page's items.
                    Event e = new Event();
                    e.type = 4100;
                    e.total = bean.totalCount;
                    e.data = bean.list;
                    postEvent(e);
                }
                adapter.notifyDataSetChanged();
                // With totalPages 3, pages 1, 2 and 3 come one per load-more; after page 3
                // focusEnd is set and recommendations load at once, without another scroll.
                if (bean.currentPage >= bean.totalPages) {
                    focusEnd = true;
                    loadRecommend();
                } else {
                    listView.resetLoading();
                }
            }

            @Override
            public void onErrorOrFail() {
                // Only a failed first page changes the loading layout; later failures just reset
                // the load-more state.
                if (page == 0) {
                    refreshLayout.onRefreshComplete();
                    loadingLayout.showLoading(false);
                }
                listView.resetLoading();
            }
        });
    }

    public final void loadRecommend() {
        QianfanApi.fetchHomeSpacePage(RECOMMEND_PAGE_SIZE, recommendPage + 1, new ResponseCallback<HomeSpaceBean.HomeSpaceModel>() {
            @Override
            public void onSuccess(@NonNull HomeSpaceBean.HomeSpaceModel bean) throws Exception {
                // recommendPage is 0 after a reset, so the first recommendation page replaces
                // earlier recommendations.
                if (recommendPage == 0) {
                    recommendList.clear();
                }
                recommendPage = bean.currentPage;
                if (bean.list != null) {
                    recommendList.addAll(bean.list);
                }
                adapter.notifyDataSetChanged();
                //这种情况就是无其他主播了。
                if (bean.currentPage >= bean.totalPages) {
                    //停止加载
                    listView.setLoadable(false);
                    if (recommendList.isEmpty() && focusList.isEmpty()) {
                        //如果推荐和关注列表都没有则需要隐藏所有感悟视图
                        presenter.hideWhenEmpty();
                    }
                }
                // The load-more state is reset after every success, the last page included.
                listView.resetLoading();
            }

            @Override
            public void onErrorOrFail() {
                listView.resetLoading();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity.unregisterReceiver(loginReceiver);
    }
}
