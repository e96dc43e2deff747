/*
 * Feeds a forecast list from an ApiRequest into ForecastActivity. On success it stores the list,
 * calls moveTargetToTop and then refreshList, so the redraw happens after the reordering. Server
 * errors and network errors both call showErrorView with false.
 */
package com.sohu.qianfan.ui.activity;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.ForecastBean;
import com.sohu.qianfan.net.ApiRequest;

import java.util.List;

class ForecastCallback extends ApiRequest.ResultCallback<List<ForecastBean>> {

    final ForecastActivity activity;

    ForecastCallback(ForecastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<ForecastBean> forecastBeans) throws Exception {
        activity.forecasts = forecastBeans;
        activity.moveTargetToTop();
        activity.refreshList();
    }

    @Override
    public void onServerError(int errorCode, String errorMsg) throws Exception {
        activity.showErrorView(false);
    }

    @Override
    public void onVolleyError(VolleyError error) {
        activity.showErrorView(false);
    }
}
