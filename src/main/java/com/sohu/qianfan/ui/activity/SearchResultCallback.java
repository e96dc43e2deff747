package com.sohu.qianfan.ui.activity;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.search.bean.SearchMessageBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

import app.adapter.SearchAnchorAdapter;

/**
 * refresh true replaces the results with a new search. False appends another page to the current
 * results.
 */
class SearchResultCallback extends ApiRequest.ResultCallback<SearchMessageBean> {

    final SearchActivity activity;

    final boolean refresh;

    SearchResultCallback(SearchActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void onSuccess(SearchMessageBean obj) {
        if (obj.getData().size() > 0) {
            if (refresh) {
                activity.searchResults = obj.getData();
                activity.resultAdapter = new SearchAnchorAdapter(activity, activity.searchResults);
                activity.resultListView.setAdapter(activity.resultAdapter);
                activity.showResultView();
            } else {
                // The page passes through historyItems before it is appended, so that field holds
                // the last page, not history.
                activity.historyItems = obj.getData();
                activity.searchResults.addAll(activity.historyItems);
                activity.resultAdapter.notifyDataSetChanged();
                activity.resultListView.f();
            }
        } else {
            // An empty first page shows the not-found hint, while an empty later page only toasts.
            if (refresh) {
                activity.searchHintText.setText("未能找到相关搜索，换个关键词试试吧！");
                activity.showHintView();
            } else {
                ToastUtils.showResShort(activity, R.string.not_more_data);
                activity.resultListView.f();
            }
        }
    }

    /**
     * onSearchFinished runs only on a failure or error here, never after success.
     */
    @Override
    public void onFail(int code, String message) {
        activity.onSearchFinished(refresh);
    }

    @Override
    public void onError(VolleyError e) {
        activity.onSearchFinished(refresh);
    }
}
