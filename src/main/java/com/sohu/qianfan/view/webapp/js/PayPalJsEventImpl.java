/*
 * Turns a PayPal page result into an activity result code and then closes the web host. The three
 * codes are consecutive: 336 for success, 337 for failure, 338 for cancel. A cancel also shows a
 * toast.
 */
package com.sohu.qianfan.view.webapp.js;

import android.app.Activity;

import app.util.ToastUtils;

import ui.webview.PayResultListener;

import webhost.WebHost;

public class PayPalJsEventImpl implements PayResultListener {

    private Activity mContext;
    private WebHost mListener;

    /**
     * Callers that read the activity result compare against these values. PAYPAL_FAILED and
     * PAYPAL_CANCEL are derived from PAYPAL_OK, so changing 336 moves all three codes.
     */
    public static final int PAYPAL_OK = 336;
    public static final int PAYPAL_FAILED = PAYPAL_OK + 1;
    public static final int PAYPAL_CANCEL = PAYPAL_FAILED + 1;


    public PayPalJsEventImpl(Activity fragmentActivity, WebHost listener) {
        this.mContext = fragmentActivity;
        this.mListener = listener;
    }

    @Override
    public void onPaySuccess(final String money) {
        // The result is set before the host is closed, so the code is already in place when the
        // page goes away.
        mContext.setResult(PAYPAL_OK);
        mListener.close();
    }

    @Override
    public void onPayFailed() {
        mContext.setResult(PAYPAL_FAILED);
        mListener.close();
    }

    @Override
    public void onPayCancel() {
        ToastUtils.showToastDefault("支付已取消");
        mContext.setResult(PAYPAL_CANCEL);
        mListener.close();
    }

}
