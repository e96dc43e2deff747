/*
 * Receives the home response, stores its host types and news in the cache, and then starts the
 * anchor request, which depends on those host types.
 */
package com.sohu.qianfan.utils;

import com.sohu.qianfan.bean.HomeMessageBean;
import com.sohu.qianfan.net.ApiRequest;

class HomeMessageCallback extends ApiRequest.ResultCallback<HomeMessageBean> {
    final HomeDataCache owner;

    HomeMessageCallback(HomeDataCache owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(HomeMessageBean homeMessageBean) {
        owner.hostTypes = homeMessageBean.getTypes();
        owner.news = homeMessageBean.getNews();
        owner.requestMoreAnchors();
    }
}
