/*
 * Receives the Alipay results that AlipayRunnable posts as message 1 and turns each one into a
 * PayResultActivity launch. The success flag depends on resultStatus. Both paths pass the stored
 * "recharge_order_id" and finish OrderActivity, and other message types are ignored.
 */
package com.sohu.qianfan.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sohu.qianfan.R;

import alipay.PayResult;
import app.prefs.PreferenceBridge;
import app.prefs.PreferenceStore;

class PayResultHandler extends Handler {

    final OrderActivity activity;

    PayResultHandler(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // PayResult parses the raw string returned by PayTask; only its resultStatus
                // decides the outcome here.
                PayResult payResult = new PayResult((String) msg.obj);

                payResult.getResult();

                String resultStatus = payResult.getResultStatus();

                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {

                    long bf = (long) PreferenceBridge.getDefault("recharge_money", -1L);
                    PayResultActivity.start(activity, (String) PreferenceStore.get("recharge_order_id", ""), true);
                    // OrderActivity finishes right after the launch, so going back from the result
                    // screen does not return to the order form.
                    activity.finish();
                } else {
                    // 判断resultStatus 为非“9000”则代表可能支付失败
                    if (TextUtils.equals(resultStatus, "8000")) {

                    }
                    // Every status other than the success code ends here and launches the result
                    // screen with false.
                    PayResultActivity.start(activity, (String) PreferenceStore.get("recharge_order_id", ""), false);
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }
}
