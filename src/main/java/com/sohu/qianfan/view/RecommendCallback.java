package com.sohu.qianfan.view;

import com.sohu.qianfan.bean.FieldBean;
import com.sohu.qianfan.net.ApiRequest;

/**
 * Keeps the field-recommended anchors for the next click on the view; an empty answer leaves the
 * clicks doing nothing.
 */
class RecommendCallback extends ApiRequest.ResultCallback<FieldBean> {

    final FieldRecommendImageView imageView;

    RecommendCallback(FieldRecommendImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onSuccess(FieldBean bean) {
        if (bean.getAnchors() != null && bean.getAnchors().size() > 0) {
            imageView.recommendList = bean.getAnchors();
        }
    }
}
