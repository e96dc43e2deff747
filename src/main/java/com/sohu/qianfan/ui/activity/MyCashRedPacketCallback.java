/*
 * Interprets the raw reply to a red-packet exchange or withdrawal request, choosing the outcome by
 * status code. 200 shows a success result; 104 toasts a hint; 105 opens the bind page; 106 the
 * bind-phone dialog; 300 an out-of-period toast. 101 to 103 mark the exchange failed and toast a
 * disconnect message, and any other code toasts the raw message. Empty replies are skipped
 * entirely.
 */
package com.sohu.qianfan.ui.activity;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class MyCashRedPacketCallback extends ApiRequest.StringCallback {

    final MyCashActivity activity;
    final String redPacketType;

    MyCashRedPacketCallback(MyCashActivity activity,
                            String redPacketType) {
        this.activity = activity;
        this.redPacketType = redPacketType;
    }

    @Override
    public void onRawJson(String json) throws Exception {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                switch (obj.optInt("status")) {
                    case 200:
                        //红包兑换成功
                        if (TextUtils.equals(redPacketType, "")) {
                            activity.showResultSuccess(1,
                                    activity.balance + "");
                        }
                        if (TextUtils.equals(redPacketType, "")) {
                            activity.showResultSuccess(0,
                                    activity.formatMoney(activity.balance));
                        }
                        break;
                    case 104:
                        // For this status the message field carries the amount that the hint
                        // quotes.
                        String balance = obj.optString("message");
                        // without an amount from the server, 1.0 is shown
                        String hint = TextUtils.equals(redPacketType, "") ? "没有可兑换的红包"
                                : "" + (TextUtils.isEmpty(balance) ? (Object) 1.0 : balance) + " 元才可以提现哦";
                        ToastUtils.showShort(activity, hint);
                        break;
                    case 105:
                        activity.showBindWechatPage();
                        break;
                    case 106:
                        activity.showBindPhoneDialog();
                        break;
                    case 300:
                        ToastUtils.showShort(activity, "不在活动时间内，无法领取红包");
                        break;
                    case 101:
                    case 102:
                    case 103:
                        // Codes 101, 102 and 103 share one path: the failure is recorded for this
                        // packet type before the disconnect toast is shown.
                        activity.showExchangeFail(redPacketType);
                        ToastUtils.showShort(activity, activity.getString(R.string.chat_error_disconnect));
                        break;
                    default:
                        ToastUtils.showShort(activity, "message: error " + obj.optString("message"));
                        break;
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged under the myCash tag; the user sees no toast.
                Log.e("myCash", e.toString());
            }
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {
        ToastUtils.showShort(activity, activity.getString(R.string.chat_error_disconnect));
    }

    @Override
    public void onFinish() {
        // Neither onRawJson nor onVolleyError dismisses loading; this method does it for both.
        activity.dismissLoading();
    }
}
