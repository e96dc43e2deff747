/*
 * Passes the news list fetched by NewsBanner.loadNews to setNews. Network and server errors both
 * call setNews(null), which hides the banner and stops auto scrolling rather than leaving earlier
 * news visible.
 */
package com.sohu.qianfan.ui.view;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.HomeMessageBean;
import com.sohu.qianfan.net.ApiRequest;

class HomeMessageCallback extends ApiRequest.ResultCallback<HomeMessageBean> {

    final NewsBanner presenter;

    HomeMessageCallback(NewsBanner presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(HomeMessageBean homeMessageBean) throws Exception {
        presenter.setNews(homeMessageBean.getNews());
    }

    @Override
    public void onVolleyError(VolleyError error) {
        presenter.setNews(null);
    }

    @Override
    public void onServerError(int code, String msg) throws Exception {
        presenter.setNews(null);
    }
}
