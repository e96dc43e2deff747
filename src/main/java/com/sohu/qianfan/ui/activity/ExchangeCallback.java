/*
 * Handles the reply to a bean-exchange request on BeanSumActivity. Success swaps the form for a
 * success panel, adds selectedBeans to the running exchangedBeans total and sets that total as the
 * activity result with code 4. Server errors map status 104 to a recharge prompt, the listed codes
 * to the server's message and any other code to a generic failure toast. onFinish re-enables the
 * exchange button in every case.
 */
package com.sohu.qianfan.ui.activity;

import com.sohu.qianfan.recharge.RechargeActivity;
import android.content.Intent;
import android.view.View;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

class ExchangeCallback extends ApiRequest.ResultCallback<String> {

    ExchangeCallback(final BeanSumActivity activity) {
        this.activity = activity;
    }

    final BeanSumActivity activity;

    @Override
    public void onSuccess(String s) throws Exception {
        // The text shows the spent and gained amounts as equal, both selectedBeans; for example 50
        // gives "消耗50帆宝, 获得50帆币".
        String info = "消耗" + activity.selectedBeans + "帆宝, 获得" + activity.selectedBeans + "帆币";
        activity.successInfoText.setText(info);
        activity.successLayout.setVisibility(View.VISIBLE);
        activity.contentLayout.setVisibility(View.GONE);
        // The balance is updated locally from selectedBeans, not read back from the server.
        activity.exchangedBeans += activity.selectedBeans;
        Intent data = new Intent();
        // exchangedBeans accumulates and each success calls setResult again, so the last call
        // wins; starting from 0, exchanges of 50 then 20 return 70 in "result".
        data.putExtra("result", activity.exchangedBeans);
        activity.setResult(4, data);
    }

    @Override
    public void onServerError(int status, String msg) throws Exception {
        switch (status) {
            case 104:
                // 余额不足
                RechargeActivity.showRechargeConfirmById(activity.context, "home|pay", 0L, R.string.no_money_fb);
                break;
            // Codes 105 and 160 to 163 all show the server's msg; only codes not listed fall back
            // to the fixed failure text.
            case 105:
                ToastUtils.show(activity.context, msg);
                break;
            case 160:
                ToastUtils.show(activity.context, msg);
                break;
            case 161:
                ToastUtils.show(activity.context, msg);
                break;
            case 162:
                ToastUtils.show(activity.context, msg);
                break;
            case 163:
                ToastUtils.show(activity.context, msg);
                break;
            default:
                ToastUtils.show(activity.context, "兑换失败");
        }
    }

    @Override
    public void onVolleyError(VolleyError e) {
        ToastUtils.show(activity.context, "兑换失败");
    }

    @Override
    public void onFinish() {
        // Runs after either success or failure, so the button is enabled again whichever callback
        // ran.
        activity.exchangeButton.setEnabled(true);
    }
}
