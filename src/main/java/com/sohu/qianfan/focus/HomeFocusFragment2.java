/*
 * Shows the signed-in user's follow feed as a paged list with pull-to-refresh, load-more and
 * per-item actions. initView finds the list, initData builds the adapter on it and loads page one,
 * and initPresenter then wires listeners onto that adapter, so that order is required. loadData
 * asks QianfanApi for a page; the callback either replaces the list or appends to it and moves the
 * shared pageIndex forward. Item taps open a space, toggle a like, open comments or start
 * playback. Comment results, login broadcasts and a pause/resume cycle later patch, reload, clear
 * or filter the rows already shown.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.base.util.NetStatusUtil;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.bean.CummunityBean;
import com.sohu.qianfan.bean.HomeFocusFeedBean;
import com.sohu.qianfan.bean.HomeFocusFeedDataBean;
import com.sohu.qianfan.bean.ShareBean;
import com.sohu.qianfan.bean.SpaceLive;
import com.sohu.qianfan.shortvideo.ShortVideoActivity;
import com.sohu.qianfan.shortvideo.bean.ShortVideoPlayBean;
import com.sohu.qianfan.space.replay.RePlayActivity;
import com.sohu.qianfan.space.ui.SpaceActivity;
import com.sohu.qianfan.space.ui.SpaceCommentActivity;

import app.focus.FocusRecommendFragment;
import app.runtime.Event;
import app.runtime.StatsParams;
import app.stat.StatReporter;
import app.util.ToastUtils;
import app.util.UserPrefs;
import app.util2.QianfanApi;
import app.net.ResponseCallback;

import java.util.ArrayList;

/**
 * - 首页-关注Fragment（Feeds流）
 */
public class HomeFocusFragment2 extends BaseFragment implements PullToRefreshBase.OnRefreshListener<RecyclerView>, BaseQuickAdapter.RequestLoadMoreListener, BaseFragmentActivity.ResultCallback {

    /**
     * Root view of the fragment, inflated once and reused. State 1 holds the error view and is
     * shown when there is no network. State 3 is set before a reload or a load into an empty list.
     * State 0 is set after a request that had a network.
     */
    public MultiStateView stateView;

    /**
     * Created in the constructor and registered as a listener. It supplies the list header and the
     * uids the user has unfollowed.
     */
    public FocusRecommendFragment helper;
    public PullToRefreshRecyclerView refreshView;
    public RecyclerView recyclerView;

    public HomeFocusFeedAdapter adapter;


    public final int firstPage = 1;
    /**
     * Next page to request. reloadFirstPage resets it to 1, and each non-empty page raises it by
     * one. For example, page 1 returns items, so the next load-more asks for page 2.
     */
    public int pageIndex;
    public final int pageSize = 10;

    /**
     * The helper exists before any view, so its header is ready when initAdapter needs it.
     */
    public HomeFocusFragment2() {
        helper = new FocusRecommendFragment();
        addListener(helper);
    }

    /**
     * Balances the addResultCallback in onCreateView, so each created view holds exactly one
     * registration.
     */
    @Override
    public void onDestroyView() {
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).removeResultCallback(this);
        }
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // The inflated view is kept and reused. The result callback is registered each time the
        // view is created, and onDestroyView removes it.
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).addResultCallback(this);
        }
        if (stateView == null) {

            stateView = (MultiStateView) inflater.inflate(R.layout.fragment_focus, viewGroup, false);
        }
        return stateView;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        refreshView = view.findViewById(R.id.focus_ptr);
        recyclerView = refreshView.getRefreshableView();
    }


    /**
     * Needs the adapter from initAdapter and the views from initView, because it calls them
     * directly.
     */
    @Override
    public void initPresenter() {
        //点击布局重新加载
        stateView.getView(1).findViewById(R.id.error_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry tap switches away from the error state before the first page is
                // requested again.
                stateView.setViewState(3);
                reloadFirstPage();
            }
        });

        refreshView.setOnRefreshListener(this);

        adapter.setOnLoadMoreListener(this, recyclerView);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                final HomeFocusFeedBean item = adapter.getItem(position);
                // Every action below is keyed by uid, so an item without one is ignored.
                if (item == null || TextUtils.isEmpty(item.getUid())) return;
                switch (view.getId()) {
                    case R.id.focusfeed_civ_avatar:
                    case R.id.focusfeed_tv_name:
                        //跳转主播空间
                        StatReporter.reportStat("followtab|spacein", StatsParams.getInstance());
                        SpaceActivity.startByUid(activity, item.getUid());
                        break;
                    case R.id.focusfeed_like_layout:
                        //点赞
                        StatReporter.report(101007, 101, "");
                        toggleLike(item, new ResponseCallback<String>() {
                            @Override
                            public void onSuccess(@NonNull String s) throws Exception {
                                // The count is changed from the old like flag before the flag
                                // flips. A zan of 5 that was not liked becomes 6 and liked.
                                item.setZan(item.isLike() ? (item.getZan() - 1) : (item.getZan() + 1));
                                item.setLike(!item.isLike());
                                // Adapter positions include the header row, so a data position of
                                // 3 becomes adapter position 4 when a header exists.
                                adapter.notifyItemChanged(adapter.getHeaderLayout() == null
                                        ? position : (position + 1));
                                StatReporter.report(101008, 101, "");

                            }

                            @Override
                            public void onError(int code, @NonNull String msg) throws Exception {
                                super.onError(code, msg);
                                ToastUtils.showToastDefault(msg);
                            }

                            @Override
                            public void onFail(@NonNull Throwable throwable) {
                                super.onFail(throwable);
                                ToastUtils.showToastRes(R.string.net_error);
                            }
                        });
                        break;
                    case R.id.focusfeed_comment_layout:
                        //评论
                        StatReporter.report(101009, 101, "");
                        // Types 0 to 2 open comments as a community post and type 10 as a live
                        // item. Other types do nothing. Request code 770 is matched in
                        // onActivityResult.
                        int type = item.getType();
                        switch (type) {
                            case 0:
                            case 1:
                            case 2:
                                CummunityBean cummunityBean = item.transferToCummunityBean();
                                SpaceCommentActivity.launchWithFromTag(activity, 2, 1, 770, cummunityBean, item.getUid());
                                break;
                            case 10:
                                SpaceLive spaceLive = item.transferToSpaceLive();
                                SpaceCommentActivity.launchWithFromTag(activity, 1, 1, 770, spaceLive, item.getUid());
                                break;
                        }
                        break;
                    case R.id.focusfeed_iv_cover:
                        //视频观看
                        if (item.getType() == 10) {
                            RePlayActivity.launch(activity, item.getRoomId(), item.getVid(), item.getUid(), new ShareBean(item.getShareUrl(), item.getStreamName()));
                            StatReporter.report(101006, 101, "");
                        } else {
                            // Type 2 maps to short-video type 1, and every other non-10 type maps
                            // to 0.
                            int shortType = 0;
                            if (item.getType() == 1) {

                            } else if (item.getType() == 2) {
                                shortType = 1;
                            }
                            ShortVideoPlayBean playBean = new ShortVideoPlayBean(shortType, item.getUid(), item.getVid(), null);
                            ArrayList<ShortVideoPlayBean> playBeans = new ArrayList<>(1);
                            playBeans.add(playBean);
                            // A one-item list is played from index 0, and this fragment's hashCode
                            // is passed as the caller tag.
                            ShortVideoActivity.startDefault(activity, playBeans, 0, HomeFocusFragment2.this.hashCode());
                            StatReporter.report(102007, 101, StatReporter.ParamBuilder.obtain().put("from", "10").toJsonAndRecycle());
                        }
                        break;
                }
            }
        });
    }

    /**
     * Types 0 to 2 call the trends endpoint with the negated flag and the id parsed by
     * Long.valueOf, which throws NumberFormatException for a non-numeric id. Type 10 calls the
     * video endpoint with the current flag and the raw id. For any other type no request is made,
     * so the callback never runs.
     */
    public final void toggleLike(HomeFocusFeedBean feedBean, ResponseCallback<String> responseCallback) {
        int type = feedBean.getType();
        switch (type) {
            case 0:
            case 1:
            case 2:
                QianfanApi.toggleTrendsZan(!feedBean.isLike(), Long.valueOf(feedBean.getId()), responseCallback);
                break;
            case 10:
                QianfanApi.toggleVideoZan(feedBean.isLike(), feedBean.getId(), responseCallback);
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        initAdapter();
    }

    /**
     * The adapter survives view recreation. The header and empty view are set only when absent so
     * they are not added twice. setHeaderAndEmpty(true) keeps the header visible above the empty
     * view. The method ends by loading page one.
     */
    public void initAdapter() {
        if (adapter == null) {
            adapter = new HomeFocusFeedAdapter();
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter.bindToRecyclerView(recyclerView);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setHeaderAndEmpty(true);
        if (adapter.getHeaderLayout() == null) {
            adapter.setHeaderView(helper.getHeaderView());
        }

        if (adapter.getEmptyView() == null) {
            adapter.setEmptyView(R.layout.layout_homefocus_empty);
        }
        reloadFirstPage();
    }


    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Load-more is switched off while page one reloads.
        StatReporter.report(101012, 101, "");
        adapter.setEnableLoadMore(false);
        reloadFirstPage();
    }

    @Override
    public void onLoadMoreRequested() {
        // pageIndex already names the next page here, because each successful page raised it.
        StatReporter.report(101011, 101, "");
        loadData(pageIndex);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that the user may have unfollowed people elsewhere, so the next resume filters the
        // list.
        shouldFilterBlocked = true;
    }

    public boolean shouldFilterBlocked = false;

    @Override
    public void onResume() {
        // On the first resume no pause has happened, so no filtering runs.
        if (shouldFilterBlocked) {
            removeBlockedFeeds();
        }
        shouldFilterBlocked = false;
        super.onResume();
    }

    public static final int EVENT_REFRESH_START = 0x040001;
    public static final int EVENT_REFRESH_END = 0x040002;

    @Override
    public void onEvent(Event event) {
        // When EVENT_REFRESH_END arrives, the pull-to-refresh view is put into its refreshing
        // state.
        if (event.code == EVENT_REFRESH_END) {
            if (refreshView != null) {
                refreshView.setRefreshing();
            }
        }
    }


    /**
     * Only page one posts EVENT_REFRESH_START. When logged out, the refresh spinner is stopped and
     * nothing is fetched. An empty userId returns without stopping it. State 3 is shown only while
     * the list is empty.
     */
    public void loadData(final int index) {
        if (index == firstPage) {
            postEvent(new Event(EVENT_REFRESH_START));
        }

        if (!UserPrefs.isLoggedIn()) {
            refreshView.onRefreshComplete();
            return;
        }
        String userId = UserPrefs.getUserId();
        if (TextUtils.isEmpty(userId)) return;

        if (adapter.getData().size() <= 0) {
            stateView.setViewState(3);
        }

        QianfanApi.fetchSpaceFeedList(index, pageSize, userId, new ResponseCallback<HomeFocusFeedDataBean>() {
            @Override
            public void onSuccess(@NonNull HomeFocusFeedDataBean feedData) throws Exception {
                super.onSuccess(feedData);
                // This branches on pageIndex rather than index. After reloadFirstPage it is 1, so
                // the page replaces the data and pageIndex becomes 2. Later pages take the append
                // branch.
                if (pageIndex <= firstPage) {
                    if (feedData.getList() == null || feedData.getList().size() <= 0) {
                        //没有最新数据
                        adapter.setEnableLoadMore(false);
                        // An empty first page clears the rows, so the empty view set in
                        // initAdapter appears.
                        adapter.clearData();
                    } else {
                        ++pageIndex;
                        adapter.setNewData(feedData.getList());
                        //当前页面少于分页数，禁用上拉加载更多功能
                        adapter.disableLoadMoreIfNotFullPage();
                    }
                } else {
                    // An empty later page ends load-more for good. A non-empty one is appended and
                    // the footer is reset.
                    if (feedData.getList() == null || feedData.getList().size() <= 0) {
                        //没有更多数据
                        adapter.loadMoreEnd();
                    } else {
                        ++pageIndex;
                        adapter.loadMoreComplete();
                        adapter.addData(feedData.getList());
                    }
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();

                // Only load-more failures are flagged here. A failed first page is handled by the
                // state change in onFinish.
                if (pageIndex > firstPage) {
                    //上拉加载更多失败
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // This runs after success and failure alike, so the spinner always stops and the
                // state depends only on network type.
                refreshView.onRefreshComplete();
                if (NetStatusUtil.getNetType(activity) == NetStatusUtil.NetType.NONE) {
                    stateView.setViewState(1);
                } else {
                    stateView.setViewState(0);
                }
            }
        });
    }

    public final void reloadFirstPage() {
        // Resetting before the call makes the success callback take the replace branch.
        pageIndex = firstPage;
        loadData(firstPage);
    }

    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Login success reloads page one. Logout clears the rows. The null checks cover
            // broadcasts that arrive before the view or adapter exist.
            switch (intent.getAction()) {
                case "com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS":
                    reloadFirstPage();
                    break;
                case "com.sohu.qianfan.receiver.ACTION_LOGIN_OUT":
                    if (stateView != null) {
                        stateView.setViewState(3);
                    }
                    if (adapter != null) {
                        adapter.clearData();
                    }
                    break;
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS");
        filter.addAction("com.sohu.qianfan.receiver.ACTION_LOGIN_OUT");
        // Registered here and unregistered in onDetach.
        activity.registerReceiver(loginReceiver, filter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity.unregisterReceiver(loginReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 770 from the comment screen is handled. Result code 1 carries a
        // SpaceLive and 2 a CummunityBean, each under "data". Any other result code leaves posId
        // null, so nothing changes.
        if (data == null) return;
        if (requestCode == 770) {
            String posId = null;
            int feedCount = 0;
            switch (resultCode) {
                case 1:
                    SpaceLive live = data.getExtras().getParcelable("data");
                    if (live == null) return;
                    posId = "" + live.id;
                    feedCount = live.feedCount;
                    break;
                case 2:
                    CummunityBean cummunityBean = data.getExtras().getParcelable("data");
                    if (cummunityBean == null) return;
                    posId = "" + cummunityBean.id;
                    feedCount = cummunityBean.feedCount;
                    break;
            }

            // A count of 0 is never written. The row is found by indexOf on a probe bean holding
            // only the id, so matching depends on HomeFocusFeedBean's equals.
            if (!TextUtils.isEmpty(posId) && feedCount > 0) {
                HomeFocusFeedBean target = new HomeFocusFeedBean();
                target.setId(posId);
                int pos = adapter.getData().indexOf(target);
                if (pos != -1) {
                    // The same header offset as in the like handler turns the data index into an
                    // adapter position.
                    adapter.getItem(pos).setFeedCount(feedCount);
                    adapter.notifyItemChanged(adapter.getHeaderLayout() != null ?
                            (pos + 1) : pos);
                }
            }
        }
    }


    /**
     * Does nothing until the helper has an unfollow list.
     */
    public final void removeBlockedFeeds() {
        if (helper.getUnfollowUidList() == null) {
            return;
        }

        //取消关注，移除Feeds
        if (adapter.getData() != null && adapter.getData().size() > 0) {
            // The scan runs from the end so a removal does not shift indices still to be visited.
            // A null item stops the whole scan.
            for (int i = adapter.getData().size() - 1; i >= 0; i--) {
                HomeFocusFeedBean itemFeed = adapter.getItem(i);
                if (itemFeed == null) {
                    return;
                }
                if (helper.getUnfollowUidList().contains(itemFeed.getUid())) {
                    adapter.getData().remove(itemFeed);
                    // i + 1 is used as the adapter position, counting the header row ahead of the
                    // data.
                    adapter.notifyItemRemoved(i + 1);
                }
            }
        }
    }
}
