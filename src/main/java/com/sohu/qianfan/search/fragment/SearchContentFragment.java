/*
 * Shows paged anchor search results for a keyword, keeps each row's follow state in step with
 * follow broadcasts, and reports an empty or failed first page to other listeners through events.
 * The keyword comes from the arguments at first and later from an event of type 110. Each keyword
 * change resets pageIndex to 1 and calls loadPage, which first cancels calls tagged with the
 * keyword requested last. The callback replaces the list for page 1 and appends to it for later
 * pages, advancing pageIndex only when a page brings data. initData registers the focus receiver,
 * and onDestroyView removes it along with the activity listener registered in onCreateView.
 */
package com.sohu.qianfan.search.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.search.adapter.SearchAnchorAdapter;
import com.sohu.qianfan.search.bean.SearchAnchorBean;
import com.sohu.qianfan.search.bean.SearchMessageBean;

import app.runtime.Event;
import app.util.ToastUtils;
import app.util.UserPrefs;
import app.util2.AppUtils;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.util2.QianfanApi;
import app.searchhistory.SearchHistoryManager;
import app.stat.StatReporter;
import app.live2.RoomLauncher;
import app.net.CallDispatcher;
import app.net.ResponseCallback;

/**
 * Serves as the activity's result callback, so onEvent receives posted events, and as the
 * adapter's load-more listener, so scrolling near the end calls loadPage.
 */
public class SearchContentFragment extends BaseFragment implements
        BaseFragmentActivity.ResultCallback, BaseQuickAdapter.RequestLoadMoreListener {
    public RecyclerView recyclerView;
    public SearchAnchorAdapter adapter;
    public MultiStateView multiStateView;
    /**
     * Next page to request, counting from one; 1 means the reply replaces the list, and anything
     * higher means it is appended. Example: the first page returns data, so this becomes 2 and the
     * next load-more asks for page 2.
     */
    public int pageIndex = 1;
    public final int pageSize = 20;
    public String searchKeyword;//当前搜索的关键词
    public BroadcastReceiver focusReceiver;
    /**
     * Tag handed to cancelByTag at the start of the next loadPage; it stays empty until the first
     * request has been issued.
     */
    public String pendingKeyword = "";//当前处于正在请求状态的请求关键词

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this argument searchKeyword stays null and the first loadPage sends it as null.
        if (getArguments() != null && getArguments().containsKey("KEY_SEARCH_CONTENT")) {
            searchKeyword = getArguments().getString("KEY_SEARCH_CONTENT");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with unregisterActivityListener in onDestroyView.
        registerActivityListener(this);
        return inflater.inflate(R.layout.fragment_search_content, container, false);
    }

    @Override
    public void initView(View viewRoot) {
        super.initView(viewRoot);
        // The inflated root is itself the MultiStateView, and the list lives inside it.
        multiStateView = (MultiStateView) viewRoot;
        recyclerView = viewRoot.findViewById(R.id.rcv_search_content);
    }

    @Override
    public void initData() {
        super.initData();
        // Registered here, not in onCreateView; onDestroyView unregisters it only if this ran.
        registerFocusReceiver();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every move into dragging or settling posts an event of type 112, so one fling
                // can post it more than once.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    SearchContentFragment.this.postEvent(new Event(112));
                }
            }
        });
        adapter = new SearchAnchorAdapter();
        adapter.setKeyword(searchKeyword);
        adapter.bindToRecyclerView(recyclerView);
        // Load-more is requested once a row among the last three is bound.
        adapter.setPreLoadNumber(3);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adp, View view, int position) {
                SearchAnchorBean itemData = adapter.getItem(position);
                if (itemData == null) {
                    return;
                }
                //点击后添加到历史搜索中
                if (!TextUtils.isEmpty(searchKeyword)) {
                    SearchHistoryManager.getInstance().add(searchKeyword);
                }
                RoomLauncher.launchDefault(itemData.getRoomid(), activity);
                StatReporter.report(100049, 100, "");
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adp, View view, final int position) {
                final SearchAnchorBean itemData = adapter.getItem(position);
                if (itemData == null) {
                    return;
                }
                // Only the follow button is handled, and the request always asks to follow (true),
                // never to unfollow.
                if (view.getId() == R.id.btn_item_searchanchor_focus) {//点击关注
                    StatReporter.report(100050, 100, "");
                    //点击后添加到历史搜索中
                    if (!TextUtils.isEmpty(searchKeyword)) {
                        SearchHistoryManager.getInstance().add(searchKeyword);
                    }
                    //先判断是否登录过
                    if (!UserPrefs.isLoggedIn()) {
                        // A user who is not logged in gets the login dialog and the follow is
                        // dropped, so they must tap again after logging in.
                        LoginActivityDialog.startLoginActivity(activity);
                        return;
                    }
                    QianfanApi.followOrUnfollow(true,
                            itemData.getUid(), new ResponseCallback<String>() {
                                @Override
                                public void onSuccess(@NonNull String response) throws Exception {
                                    //发送关注状态变化的广播
                                    Intent intent = new Intent("focus_change");
                                    // This fragment's own focusReceiver also receives this
                                    // broadcast; that is how the tapped row's is_focus becomes 1
                                    // and the row redraws.
                                    intent.putExtra("focus", true);
                                    intent.putExtra("uid", itemData.getUid());
                                    activity.sendBroadcast(intent);
                                    ToastUtils.showToastDefault("已关注");
                                }

                                @Override
                                public void onErrorOrFail() {
                                    super.onErrorOrFail();
                                    ToastUtils.showToastDefault("关注失败");
                                }
                            });
                }
            }
        });
        //加载数据
        multiStateView.setViewState(3);
        // Requests the first page, so the callback takes its pageIndex <= 1 branch and replaces
        // the list.
        pageIndex = 1;
        loadPage();
    }

    /**
     * 执行搜索
     */
    public final void loadPage() {
        //有新的搜索请求，取消上一个请求
        if (!TextUtils.isEmpty(pendingKeyword)) {
            // Cancels calls tagged with the previous request's keyword; this runs on every load,
            // including a load-more for an unchanged keyword.
            CallDispatcher.getInstance().cancelByTag(pendingKeyword);
        }
        // The callback reads the pageIndex field when the reply arrives rather than a copy taken
        // now, so it picks its branch from the current value.
        QianfanApi.searchAnchor(searchKeyword, pageIndex, pageSize,
                new ResponseCallback<SearchMessageBean>() {
                    @Override
                    public void onSuccess(@NonNull SearchMessageBean response) throws Exception {
                        super.onSuccess(response);
                        if (pageIndex <= 1) {//刷新页面，将加载状态为成功的页面和数据重置
                            if (response.getData() != null && response.getData().size() > 0) {
                                multiStateView.setViewState(0);
                                adapter.setNewData(response.getData());
                                // Turns load-more off when the first page does not fill the
                                // screen, so a short result list asks for no second page.
                                adapter.disableLoadMoreIfNotFullPage();
                                // Advanced only after data arrives, so an empty or failed page
                                // leaves the index where it was.
                                pageIndex++;
                                return;
                            }//处理搜索到无数据时刷新失败
                            // A null or empty first page reaches this branch; event 3 carries the
                            // keyword, which SearchEmptyAndErrorFragment's onEvent passes to
                            // showEmptyTips.
                            if (response.getData() == null || response.getData().size() <= 0) {
                                //post一个无数据事件
                                Event event = new Event(3);
                                event.data = searchKeyword;
                                postEvent(event);
                                // Old rows are cleared so they are not left showing under a
                                // keyword that found nothing.
                                adapter.clearData();
                                return;
                            }
                            //设置数据已全部加载完毕
                            adapter.setEnableLoadMore(false);
                            return;
                        }
                        // For later pages, a non-empty page is appended and load-more is set ready
                        // for the next page.
                        if (response.getData() != null && response.getData().size() > 0) {
                            adapter.loadMoreComplete();
                            //追加新的item，修改新的加载状态
                            adapter.addData(response.getData());
                            //继续加载下一页的数据
                            pageIndex++;
                            return;
                        }
                        // An empty later page marks the end, so no further load-more is requested.
                        adapter.loadMoreEnd();
                    }

                    @Override
                    public void onErrorOrFail() {
                        // Which request failed is judged by pageIndex: above 1 it was a load-more
                        // and the adapter shows its retry state; otherwise only an event is
                        // posted, type 4 if the network is available and type 5 if not.
                        super.onErrorOrFail();
                        if (pageIndex > 1) {//上拉加载时请求失败
                            // pageIndex is left unchanged, so a retried load-more asks for the
                            // same page again.
                            adapter.loadMoreFail();
                            return;
                        }
                        //判断网络是否断开
                        if (AppUtils.isNetworkAvailable(activity)) {
                            //执行post动作
                            postEvent(new Event(4));
                        } else {
                            //post一个网络未连接的事件
                            postEvent(new Event(5));
                        }

                    }
                });
        // Set only after the call is issued, so the cancel at the top of the next loadPage uses
        // this request's keyword.
        pendingKeyword = searchKeyword;
    }

    @Override
    public void onLoadMoreRequested() {
        // Uses the current keyword and pageIndex; the adapter calls this only while load-more is
        // enabled.
        loadPage();
    }

    @Override
    public void onEvent(Event event) {
        // Only type 110 is handled, and its data must be the new keyword as a String or the cast
        // throws.
        if (event.type == 110) {
            updateKeyword((String) event.data);
        }
    }

    /**
     * 搜索关键字变化了
     */
    public final void updateKeyword(String keyword) {
        searchKeyword = keyword;
        adapter.setKeyword(searchKeyword);
        // A new keyword always restarts at page 1, so the reply replaces the list instead of being
        // appended.
        pageIndex = 1;
        // The loading state appears only over an empty list; otherwise the old rows stay until the
        // new first page replaces them, or clears them if it is empty.
        if (adapter.getData().size() <= 0) {
            multiStateView.setViewState(3);
        }
        loadPage();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the page drops the rows, so the next keyword update finds an empty list and
        // shows the loading state; adapter is still null if this runs before initData.
        if (!isVisibleToUser) {
            if (adapter != null) {
                adapter.clearData();
            }
        }
    }

    /**
     * 注册关注变换接收器
     */
    public final void registerFocusReceiver() {
        focusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts lacking either extra are ignored.
                if (intent.getExtras() == null
                        || !intent.getExtras().containsKey("focus")
                        || !intent.getExtras().containsKey("uid")) {
                    return;
                }
                boolean focus = intent.getExtras().getBoolean("focus");
                String uid = intent.getExtras().getString("uid");
                updateFocusState(uid, focus);
            }
        };
        // Registered on the activity, so any broadcast with this action reaches it until
        // onDestroyView unregisters it.
        activity.registerReceiver(focusReceiver, new IntentFilter("focus_change"));
    }

    /**
     * 更新列表中的关注状态
     */
    public final void updateFocusState(String uid, boolean focus) {
        // Nothing to update before initData creates the adapter or while the list is empty.
        if (adapter == null || adapter.getData().size() <= 0) {
            return;
        }
        int total = adapter.getData().size();
        for (int index = 0; index < total; index++) {
            SearchAnchorBean itemData = adapter.getItem(index);
            // Rows are matched by uid string and the loop stops at the first match, so if a uid
            // appears in two rows only the first is updated and redrawn.
            if (TextUtils.equals(itemData.getUid(), uid)) {
                itemData.setIs_focus(focus ? 1 : 0);
                adapter.notifyItemChanged(index);
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onCreateView, so events stop reaching this fragment once
        // its view is gone.
        unregisterActivityListener(this);
        // Null only if initData never ran for this view.
        if (focusReceiver != null) {
            activity.unregisterReceiver(focusReceiver);
        }
        super.onDestroyView();
    }
}
