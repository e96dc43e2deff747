package com.sohu.qianfan.live.ui.views;

import com.sohu.qianfan.bean.RecommendAnchorMessageBean;
import com.sohu.qianfan.net.ApiRequest;

class RecommendAnchorCallback extends ApiRequest.ResultCallback<RecommendAnchorMessageBean> {

    final LiveShowRecommendLayout layout;
    RecommendAnchorCallback(LiveShowRecommendLayout layout){
        this.layout = layout;
    }

    @Override
    public void onSuccess(RecommendAnchorMessageBean response) {
        layout.anchors = response.getAnchors();
        layout.bindAnchors();
    }
}
