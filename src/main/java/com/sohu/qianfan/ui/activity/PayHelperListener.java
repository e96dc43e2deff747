package com.sohu.qianfan.ui.activity;

import android.text.TextUtils;

import guard.PaymentHelper;

import app.util.ToastUtils;

/**
 * How BuyGuardActivity takes the end of a guard payment: once bought the screen closes behind the
 * result screen; short of coins it offers to recharge; a refusal's reason is shown.
 */
class PayHelperListener implements PaymentHelper.PayListener {

    final BuyGuardActivity activity;

    PayHelperListener(BuyGuardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPaySuccess() {
        activity.finish();
    }

    @Override
    public void onPayFail(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToastDefault(message);
        }
    }

    @Override
    public void onBalanceNotEnough() {
        activity.showBuyFailDialog();
    }
}
