/*
 * Handles the server reply to a broadcast request that InputDialog starts. On status 200 it
 * refreshes the user info, builds a BroadcastMessage from the sent text and session data,
 * publishes it globally as "send_show_broadcast", clears the input and records the order id. Other
 * statuses show either a recharge prompt or a toast. onFinish re-enables the send button that
 * InputDialog.sendInput disabled before making the request.
 */
package app.chat.input;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.im.bean.BroadcastMessage;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.utils.ToastUtils;

import app.live.controller.EventCenter;
import app.live.controller.LiveShowStatistics;

import org.json.JSONException;
import org.json.JSONObject;

class BroadcastSendCallback extends ApiRequest.StringCallback {

    final InputDialog dialog;
    final String message;

    BroadcastSendCallback(InputDialog dialog, String message) {
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void onRawJson(String result) throws Exception {
        // An empty or null body is ignored with no toast.
        if (TextUtils.isEmpty(result))
            return;
        try {
            JSONObject o = new JSONObject(result);
            int status = o.getInt("status");
            if (200 == status) {
                dialog.getSession().loadUserInfo();
                BroadcastMessage broadcastChat = new BroadcastMessage(null);
                broadcastChat.msg = message;
                broadcastChat.uid = dialog.getSession().getUserId();
                broadcastChat.userName = dialog.getSession().getClientId();
                broadcastChat.arName = dialog.getSession().getAnchorName();
                EventCenter.getInstance().dispatchGlobal("send_show_broadcast", broadcastChat);
                dialog.inputText.setText("");
                // This is read after the event is dispatched and the input is cleared, so a reply
                // without message.orderId still publishes the broadcast before throwing
                // JSONException.
                long orderid = o.getJSONObject("message").getLong("orderId");
                LiveShowStatistics.getInstance().statBroadcast(orderid + "", "2000");
            } else if (104 == status) {
                // Status 104 opens a recharge confirmation, with the broadcast failure text,
                // instead of a plain toast.
                RechargeActivity.showRechargeConfirmById(dialog.context, "room|pay", 20L, R.string.send_broad_fail);
            } else if (110 == status) {
                ToastUtils.showResShort(dialog.context, R.string.forbidden_tip);
            } else {
                ToastUtils.showResShort(dialog.context, R.string.send_broad_cast_fail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showResShort(dialog.context, R.string.send_broad_cast_fail);
        }
    }

    @Override
    public void onVolleyError(VolleyError e) {
        // Network-level failures share the generic broadcast failure toast.
        ToastUtils.showResShort(dialog.context, R.string.send_broad_cast_fail);
    }

    @Override
    public void onFinish() {
        dialog.sendButton.setEnabled(true);
    }
}
