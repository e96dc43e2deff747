package com.sohu.qianfan.live.ui.views;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.ContributionBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

import java.util.List;

import org.json.JSONException;

/**
 * Handles the rank-key request. showLoading carries the layout's initLoad flag unchanged.
 */
class ContributionListCallback extends ApiRequest.ResultCallback<List<ContributionBean>>{

    final LiveShowContributionLayout layout;
    final boolean showLoading;
    final boolean pullRefresh;
    ContributionListCallback(LiveShowContributionLayout layout, boolean showLoading, boolean pullRefresh){
        this.layout = layout;
        this.showLoading = showLoading;
        this.pullRefresh = pullRefresh;
    }

    @Override
    public void onSuccess(List<ContributionBean> response) {
        // Stored before the check, so a null or empty response also replaces the previously stored
        // list.
        layout.contributions = response;
        if (layout.contributions != null
                && layout.contributions.size() > 0)
            layout.showContributionList(showLoading, pullRefresh, layout.contributions);
        else
            layout.onLoadEmpty(showLoading);
    }

    @Override
    public void onServerError(int status, String errorMsg) throws JSONException {
        ToastUtils.showShort(layout.context, errorMsg);
        layout.onLoadFailed(showLoading);
    }

    @Override
    public void onVolleyError(VolleyError error) {
        layout.onLoadFailed(showLoading);
    }
}
