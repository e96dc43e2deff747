package com.sohu.qianfan.live.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.ContributionBean;
import com.sohu.qianfan.utils.ApiRequests;
import app.adapter.ContributionAdapter;

import java.util.List;

/**
 * 主播贡献榜
 */
public class LiveShowContributionLayout implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    /**
     * Rank type 1 is loaded by room id; every other value is loaded by rank key, with the type
     * passed to the request.
     */
    public static final int RANK_TYPE_1 = 1;
    public static final int RANK_TYPE_2 = 2;
    public static final int RANK_TYPE_3 = 3;
    public static final int RANK_TYPE_4 = 4;
    private View rootView;

    private String rankKey;
    private PullToRefreshListView contributionList;
    private View emptyView;
    private View contentView;
    private View errorView;
    private View loadingView;
    List<?> contributions;
    private String roomId;
    private Gson gson;
    /**
     * Set when a request starts and cleared by onLoadFailed, onLoadEmpty and showContributionList;
     * retryLoad checks it so a second retry is not started while one is pending.
     */
    private boolean loading;
    private int rankType;
    Context context;

    /**
     * Builds the views and starts the first load at once with initLoad true, so the loading view
     * shows until the first response.
     */
    public LiveShowContributionLayout(Context context, String roomId, String rankKey, int rankType) {
        this.context = context;
        this.roomId = roomId;
        this.rankKey = rankKey;
        this.rankType = rankType;
        initViews();
        loadRankData(rankType, true, false);
    }


    public View getRootView() {
        return rootView;
    }


    private void initViews() {
        gson = new Gson();
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_live_show_rank, null);
        contributionList = (PullToRefreshListView) rootView.findViewById(R.id.lv_contribution_list);
        contributionList.setOnRefreshListener(this);
        emptyView = rootView.findViewById(R.id.nothing_week_contribution);
        contentView = rootView.findViewById(R.id.content_week_contribution);
        errorView = rootView.findViewById(R.id.error_week_contribution);
        loadingView = rootView.findViewById(R.id.loading_week_contribution);
        errorView.setOnClickListener(this);
        emptyView.setOnClickListener(this);

    }

    /**
     * initLoad selects the full-screen loading, error or empty states; when it is false the list's
     * own indicator is ended instead. pullRefresh only matters on success.
     */
    private void loadRankData(int rankType, boolean initLoad, boolean pullRefresh) {
        loading = true;
        switch (rankType) {
            case RANK_TYPE_1:
                requestRankList(initLoad, pullRefresh);
                break;
            default:
                requestRankPage(initLoad, pullRefresh, rankType);
                break;
        }
    }

    /**
     * Reloads only while the empty view is showing and no request is pending; pullRefresh is true
     * so a non-empty result switches back to the content view.
     */
    public void retryLoad() {
        if (emptyView.getVisibility() == View.VISIBLE) {
            if (!loading)
                loadRankData(rankType, false, true);
        }
    }

    public void refresh() {
        // Neither flag is set, so the visible state view stays as it is; on success only the
        // adapter is replaced.
        loadRankData(rankType, false, false);
    }
    private void requestRankPage(boolean initLoad, boolean pullRefresh, int rankType) {
        this.showLoadingState(initLoad);
        ApiRequests.getAnchorContributions(rankKey, rankType, new ContributionListCallback(this, initLoad, pullRefresh));
    }

    public void requestRankList(boolean initLoad, boolean pullRefresh) {
        this.showLoadingState(initLoad);
        ApiRequests.getChatpayContributions(roomId, new OneContributionCallback(this, initLoad, pullRefresh));
    }

    /**
     * Does nothing for non-initial loads, so a refresh keeps the current list on screen.
     */
    private void showLoadingState(boolean initLoad) {
        if (initLoad) {
            loadingView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * With initLoad set, each handler shows exactly one of the four state views and hides the
     * other three.
     */
    final void onLoadFailed(boolean initLoad) {
        if (initLoad) {
            loadingView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            contributionList.onRefreshComplete();
        }
        loading = false;
    }

    void showContributionList(boolean initLoad, boolean pullRefresh, List<?> list) {
        // A new adapter per response, so the list shows only the latest result and nothing is
        // appended.
        ContributionAdapter adapter = new ContributionAdapter(context, list);
        contributionList.setAdapter(adapter);
        if (initLoad || pullRefresh) {
            loadingView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            contributionList.onRefreshComplete();
        }
        loading = false;
    }

    final void onLoadEmpty(boolean initLoad) {
        if (initLoad) {
            loadingView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            contributionList.onRefreshComplete();
        }
        loading = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the error view reloads with the full loading state; the empty view also has
            // this listener but matches no case.
            case R.id.error_week_contribution:
                loadRankData(rankType, true, false);
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        refresh();
    }


}
