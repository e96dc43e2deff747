/*
 * Forwards loaded recharge data to OrderActivity.onRechargeLoaded, and shows the activity's empty
 * view on a network error; server errors keep the ResultCallback behaviour.
 */
package com.sohu.qianfan.ui.activity;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.RechargeBean;
import com.sohu.qianfan.net.ApiRequest;

class RechargeInfoCallback extends ApiRequest.ResultCallback<RechargeBean> {

    final OrderActivity activity;

    RechargeInfoCallback(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(RechargeBean bean) {
        activity.onRechargeLoaded(bean);
    }

    @Override
    public void onVolleyError(VolleyError volleyError) {
        activity.showEmptyView();
    }
}
