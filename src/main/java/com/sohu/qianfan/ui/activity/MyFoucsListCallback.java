/*
 * Merges one page of the followed-host list into the activity. Page 1 clears the list first. A
 * non-empty result is appended and moves the activity's page to the server's currentPage. An empty
 * later page only toasts no-more-data and returns early, skipping the cache rewrite. Otherwise the
 * list is shown and the whole list replaces the cache with a fresh timestamp.
 */
package com.sohu.qianfan.ui.activity;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.MyFoucsMessageBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

class MyFoucsListCallback extends ApiRequest.ResultCallback<MyFoucsMessageBean> {

    final MyFoucsActivity activity;
    final int page;

    MyFoucsListCallback(MyFoucsActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void onSuccess(MyFoucsMessageBean bean) {
        if (page == 1) {
            activity.hosts.clear();
        }
        if (bean.list != null && bean.list.size() > 0) {
            activity.hosts.addAll(bean.list);
            activity.page = bean.currentPage;
        } else {
            if (page > 1) {
                ToastUtils.showResShort(activity, R.string.not_more_data);
                return;
            }
        }
        activity.showList();

        activity.clearCache();
        activity.saveCache(activity.hosts);
        activity.setCacheTime(System.currentTimeMillis());
    }

    @Override
    public void onServerError(int code, String message) {
        activity.showError();
    }

    @Override
    public void onVolleyError(VolleyError error) {
        activity.showError();
    }

    @Override
    public void onFinish() {
        activity.refreshView.onRefreshComplete();
    }
}
