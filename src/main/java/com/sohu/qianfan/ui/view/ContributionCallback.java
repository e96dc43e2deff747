/*
 * Carries a LiveRankingView anchor contribution reply back to the view. It keeps the showLoading
 * and loadMore flags of the request that made it, so the reply updates the matching panes. Every
 * path ends in showEmptyState, showContent or showErrorState, and each of these clears the view's
 * loading flag.
 */
package com.sohu.qianfan.ui.view;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.ContributionBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

import java.util.List;

import org.json.JSONException;

class ContributionCallback extends ApiRequest.ResultCallback<List<ContributionBean>> {
    final boolean showLoading;
    final boolean loadMore;
    final LiveRankingView owner;

    ContributionCallback(LiveRankingView owner, boolean showLoading, boolean loadMore) {
        this.owner = owner;
        this.showLoading = showLoading;
        this.loadMore = loadMore;
    }

    @Override
    public void onSuccess(List<ContributionBean> result) {
        // Stored on the owner before the check. OneContributionCallback writes the same field, so
        // it holds whichever reply came last.
        owner.contributions = result;
        if (owner.contributions == null || owner.contributions.size() <= 0) {
            owner.showEmptyState(showLoading);
        } else {
            owner.showContent(showLoading, loadMore, owner.contributions);
        }
    }

    /**
     * A server error shows its message in a toast, then goes through showErrorState like a
     * network error.
     */
    @Override
    public void onServerError(int errorCode, String errorMsg) throws JSONException {
        ToastUtils.showShort(owner.context, errorMsg);
        owner.showErrorState(showLoading);
    }

    @Override
    public void onVolleyError(VolleyError error) {
        owner.showErrorState(showLoading);
    }
}
