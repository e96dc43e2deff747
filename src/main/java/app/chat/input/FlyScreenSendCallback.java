/*
 * Handles the server reply to a fly-screen request from InputDialog, using the same status scheme
 * as the broadcast callback. On status 200 it clears the input, refreshes user info, publishes a
 * FlyScreenAnimBean built from the sent text plus the stored nickname and avatar as
 * "send_fly_screen", and records the order id. Status 104 opens a recharge prompt, and other
 * outcomes show toasts. onFinish re-enables the send button.
 */
package app.chat.input;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.FlyScreenAnimBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.utils.UserInfoStore;
import com.sohu.qianfan.utils.ToastUtils;

import app.live.controller.EventCenter;
import app.live.controller.LiveShowStatistics;

import org.json.JSONException;
import org.json.JSONObject;

class FlyScreenSendCallback extends ApiRequest.StringCallback {

    final InputDialog dialog;
    final String message;

    FlyScreenSendCallback(InputDialog dialog, String message) {
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void onRawJson(String result) throws Exception{
        if (TextUtils.isEmpty(result))
            return;
        try {
            JSONObject o = new JSONObject(result);
            int status = o.getInt("status");
            if (200 == status) {
                // The input is cleared first, so it stays empty even if reading "message" below
                // throws.
                dialog.inputText.setText("");
                // Fetched before the event is dispatched, so a reply without "message" publishes
                // nothing and falls into the JSONException toast.
                JSONObject m = o.getJSONObject("message");
                dialog.getSession().loadUserInfo();
                EventCenter.getInstance().dispatchGlobal("send_fly_screen", new FlyScreenAnimBean(message, UserInfoStore.getNickname(), false, UserInfoStore.getAvatar()));
                long orderid = m.getLong("orderId");
                LiveShowStatistics.getInstance().statFly(orderid + "", "500");
            } else if (104 == status) {
                // Status 104 opens a recharge confirmation using the fly-screen text for a failed
                // send.
                RechargeActivity.showRechargeConfirmById(dialog.context, "room|pay", 10L, R.string.send_fly_screen_fail_with_no_money);
            } else if (110 == status) {
                ToastUtils.showResShort(dialog.context, R.string.forbidden_tip);
            } else {
                ToastUtils.showResShort(dialog.context, R.string.send_fly_screen_fail);
            }
        } catch (JSONException e) {
            // Malformed JSON or missing fields get the same failure toast as an unknown status.
            e.printStackTrace();
            ToastUtils.showResShort(dialog.context, R.string.send_fly_screen_fail);
        }
    }

    @Override
    public void onVolleyError(VolleyError e) {
        ToastUtils.showResShort(dialog.context, R.string.send_fly_screen_fail);
    }

    @Override
    public void onFinish() {
        dialog.sendButton.setEnabled(true);
    }
}
