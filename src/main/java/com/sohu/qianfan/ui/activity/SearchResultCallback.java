/*
 * Applies one page of search results. A refresh replaces the list with a new adapter, while a
 * load-more appends to the existing list and ends the pull-to-refresh. An empty page shows a hint
 * on refresh or a no-more-data toast on load-more. Server and network failures both go to
 * showFailure with the same refresh flag.
 */
package com.sohu.qianfan.ui.activity;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.search.bean.SearchMessageBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

import app.adapter.SearchAnchorAdapter;

class SearchResultCallback extends ApiRequest.ResultCallback<SearchMessageBean> {

    final SearchActivity activity;

    /**
     * True for a new search and false for the next page; it chooses between replacing and
     * appending in every branch.
     */
    final boolean refresh;

    SearchResultCallback(SearchActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void onSuccess(SearchMessageBean obj) {
        if (obj.getData().size() > 0) {
            if (refresh) {
                activity.anchorList = obj.getData();
                activity.resultAdapter = new SearchAnchorAdapter(activity, activity.anchorList);
                activity.resultList.setAdapter(activity.resultAdapter);
                activity.showContentLayout();
            } else {
                activity.moreAnchorList = obj.getData();
                // Appending relies on anchorList and resultAdapter having been set by an earlier
                // refresh.
                activity.anchorList.addAll(activity.moreAnchorList);
                activity.resultAdapter.notifyDataSetChanged();
                activity.resultList.onRefreshComplete();
            }
        } else {
            if (refresh) {
                // The hint says no related results were found and suggests trying another keyword.
                activity.hintText.setText("未能找到相关搜索，换个关键词试试吧！");
                activity.showHintLayout();
            } else {
                ToastUtils.showResShort(activity, R.string.not_more_data);
                // onRefreshComplete is still needed on an empty page so the load-more indicator
                // stops.
                activity.resultList.onRefreshComplete();
            }
        }
    }

    /**
     * showFailure runs only on a failure or error here, never after success.
     */
    @Override
    public void onServerError(int code, String message) {
        activity.showFailure(refresh);
    }

    @Override
    public void onVolleyError(VolleyError e) {
        activity.showFailure(refresh);
    }
}
