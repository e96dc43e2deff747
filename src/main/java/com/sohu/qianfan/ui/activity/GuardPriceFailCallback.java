package com.sohu.qianfan.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sohu.qianfan.R;

import app.util.ToastUtils;

/**
 * The guard price list could not be had: the user is told, and the buy button stays without a price.
 */
class GuardPriceFailCallback implements Response.ErrorListener {

    final BuyGuardActivity activity;

    GuardPriceFailCallback(BuyGuardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils.showToastDefault(activity.getString(R.string.get_data_fail));
    }
}
