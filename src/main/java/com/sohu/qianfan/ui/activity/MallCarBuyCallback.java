/*
 * Result callback for a mall purchase. Success reports the order to StatReporter, stores the
 * returned coin balance and opens the buy-result screen. Server code 104 opens the recharge
 * prompt, other codes toast the server message, and network errors toast a generic error. onFinish
 * re-enables the buy button, so it can stay disabled while the request is pending.
 */
package com.sohu.qianfan.ui.activity;

import app.runtime.StatsParams;
import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.BuyResultMessage;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.utils.UserInfoStore;

import app.stat.StatReporter;

class MallCarBuyCallback extends ApiRequest.ResultCallback<BuyResultMessage> {

    final MallCarBuyActivity activity;
    final String amount;
    final String returnTo;

    MallCarBuyCallback(MallCarBuyActivity activity, String amount, String returnTo) {
        this.activity = activity;
        this.amount = amount;
        this.returnTo = returnTo;
    }

    @Override
    public void onSuccess(BuyResultMessage bean) {
        StatReporter.reportOrder("",
                String.valueOf(bean.getOrderId()), amount, StatsParams.getInstance());
        UserInfoStore.setCoin(bean.getCoin());
        MallBuyResultActivity.start(activity, true, returnTo, 1);
    }

    @Override
    public void onServerError(int code, String message) {
        // The amount is parsed as an int and divided by 100 with integer division, so "1250" gives
        // 12; a non-numeric amount throws NumberFormatException here.
        if (code == 104) {
            //余额不足
            RechargeActivity.showRechargeConfirmById(activity, "home|pay",
                    Integer.parseInt(amount) / 100, R.string.no_money);
        } else {
            ToastUtils.showShort(activity.context, message);
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {
        ToastUtils.showResShort(activity, R.string.live_network_error);
    }

    @Override
    public void onFinish() {
        activity.buyButton.setEnabled(true);
    }
}
