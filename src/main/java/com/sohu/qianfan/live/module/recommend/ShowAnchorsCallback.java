/*
 * Stores the anchors from a FieldBean response on the layout and makes the layout visible. A
 * missing or empty anchor list leaves both the stored list and the visibility unchanged.
 */
package com.sohu.qianfan.live.module.recommend;

import android.view.View;

import com.sohu.qianfan.bean.FieldBean;
import com.sohu.qianfan.net.ApiRequest;

class ShowAnchorsCallback extends ApiRequest.ResultCallback<FieldBean> {

    final LiveShowFieldRecommendLayout layout;

    ShowAnchorsCallback(LiveShowFieldRecommendLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onSuccess(FieldBean bean) {
        if (bean.getAnchors() != null && bean.getAnchors().size() > 0) {
            // The bean's own list is kept, replacing the layout's reference rather than copying
            // the entries.
            layout.anchors = bean.getAnchors();
            layout.setVisibility(View.VISIBLE);
        }
    }
}
