/*
 * Fills the recommend dialog's anchor list from a FieldBean response, replacing its contents in
 * place and refreshing the adapter.
 */
package com.sohu.qianfan.live.module.recommend;

import com.sohu.qianfan.bean.FieldBean;
import com.sohu.qianfan.net.ApiRequest;

class AnchorListCallback extends ApiRequest.ResultCallback<FieldBean> {

    final FieldRecommendDialog dialog;

    AnchorListCallback(FieldRecommendDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(FieldBean bean) {
        // A missing or empty anchor list leaves the previous entries on screen instead of clearing
        // them.
        if (bean.getAnchors() != null && bean.getAnchors().size() > 0 && dialog.anchors != null) {
            dialog.anchors.clear();
            dialog.anchors.addAll(bean.getAnchors());
            dialog.adapter.notifyDataSetChanged();
        }
    }
}
