/*
 * One ranking list page, with a pull-to-refresh list and loading, content, error and empty panes.
 * A load picks its request by type and marks loading, and the callback reports back through
 * showContent, showEmptyState or showErrorState. With showLoading, which the first load and the
 * error retry use, those methods switch panes. Without it they only end the pull-to-refresh
 * spinner, though showContent also switches panes when loadMore is set. The loading flag keeps
 * loadMoreIfNeeded from starting a second request.
 */
package com.sohu.qianfan.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.adapter.ContributionAdapter;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.ContributionBean;
import com.sohu.qianfan.utils.ApiRequests;

import java.util.List;

/**
 * 直播中排行榜列表视图
 */

public class LiveRankingView implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {
    /**
     * Type 1 is served by requestRanking with rankingKey; any other value goes to requestByType
     * with rankingId and the type number.
     */
    public final static int TYPE_WEEK = 1;        //直播周榜
    public final static int TYPE_MONTH = 2;       //直播月榜
    public final static int TYPE_TOTAL = 3;       //直播总榜
    public final static int TYPE_OTHER = 4;       //其他人头像


    private String rankingId;     //主播ID
    private String rankingKey;    //周月总 key

    private Gson gson;
    private View rootView;
    private View loadingView;
    private View contentView;
    private View errorView;
    private View emptyView;
    private PullToRefreshListView listView;

    private boolean loading;
    Context context;
    private int page;

    public LiveRankingView(Context context, String rankingKey, String rankingId, int page) {
        this.context = context;
        this.rankingKey = rankingKey;
        this.rankingId = rankingId;
        // The page value is what loadRanking receives as its type, here and on every later reload.
        this.page = page;

        initViews();
        loadRanking(page, true, false);
    }

    public View getRootView() {
        return rootView;
    }

    private void initViews() {
        gson = new Gson();
        // Inflated with no parent; getRootView exposes it for the caller to place.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_live_ranking, null);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_contribution_list);
        listView.setOnRefreshListener(this);

        emptyView = rootView.findViewById(R.id.nothing_week_contribution);
        contentView = rootView.findViewById(R.id.content_week_contribution);
        errorView = rootView.findViewById(R.id.error_week_contribution);
        loadingView = rootView.findViewById(R.id.loading_week_contribution);

        errorView.setOnClickListener(this);
        // Both panes use this listener, but onClick reacts only to the error pane's id.
        emptyView.setOnClickListener(this);
    }

    /**
     * Holds the last reply from either callback, and only those callbacks write it.
     */
    List<?> contributions;

    private void loadRanking(int type, boolean showLoading, boolean loadMore) {
        // Set before the request and cleared by whichever show method the reply reaches.
        loading = true;
        switch (type) {
            case TYPE_WEEK:
                requestRanking(showLoading, loadMore);
                break;
            default:
                requestByType(showLoading, loadMore, type);
                break;
        }
    }

    /**
     * 榜单为空且当前未在加载时重新加载
     */
    public void loadMoreIfNeeded() {
        if (emptyView.getVisibility() == View.VISIBLE && !loading) {
            // loadMore true lets a non-empty reply switch from the empty pane to content, even
            // though the loading pane is not shown.
            loadRanking(page, false, true);
        }
    }

    /**
     * 刷新视图
     */
    public void refresh() {
        // Used by pull-to-refresh: the panes stay as they are, and the reply replaces the list and
        // ends the spinner.
        loadRanking(page, false, false);
    }

    private void requestByType(boolean showLoading, boolean loadMore, int type) {
        showLoadingState(showLoading);
        ApiRequests.getAnchorContributions(rankingId, type, new ContributionCallback(this, showLoading, loadMore));
    }

    /**
     * 加载数据
     */
    public void requestRanking(boolean showLoading, boolean loadMore) {
        showLoadingState(showLoading);
        ApiRequests.getChatpayContributions(rankingKey, new OneContributionCallback(this, showLoading, loadMore));
    }

    private void showLoadingState(boolean showLoading) {
        if (showLoading) {
            loadingView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    final void showErrorState(boolean showLoading) {
        if (showLoading) {
            loadingView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            // Without showLoading the current pane stays, and only the refresh spinner stops.
            listView.onRefreshComplete();
        }
        loading = false;
    }

    void showContent(boolean showLoading, boolean loadMore, List<?> moneyBeen) {
        // A new adapter for each reply, so the list is replaced rather than appended to.
        ContributionAdapter adapter = new ContributionAdapter(context, moneyBeen);
        listView.setAdapter(adapter);
        if (showLoading || loadMore) {
            loadingView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.onRefreshComplete();
        }
        loading = false;
    }

    final void showEmptyState(boolean showLoading) {
        if (showLoading) {
            loadingView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.onRefreshComplete();
        }
        loading = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.error_week_contribution:
                // The retry shows the loading pane again, as the first load does.
                loadRanking(page, true, false);
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        refresh();
    }
}
