/*
 * Stores the anchors from the follow-up anchor response in the home cache, replacing any earlier
 * list.
 */
package com.sohu.qianfan.utils;

import com.sohu.qianfan.bean.HomeMoreMessageBean;
import com.sohu.qianfan.net.ApiRequest;

class HomeMoreMessageCallback extends ApiRequest.ResultCallback<HomeMoreMessageBean> {
    final HomeDataCache owner;

    HomeMoreMessageCallback(HomeDataCache owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(HomeMoreMessageBean homeMoreMessageBean) {
        owner.anchors=homeMoreMessageBean.getAnchors();
    }

}
