/*
 * Handles the raw JSON reply to a guard purchase on BuyGuardDialog. It reads the status field: 200
 * records the order in statistics and shows the success panel, and 104 opens the recharge prompt.
 * Everything else shows the failure panel, including another status, an empty body, a JSON parse
 * error or a network error.
 */
package com.sohu.qianfan.live.ui.dialog;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.sohu.qianfan.net.ApiRequest;

import app.live.controller.LiveShowStatistics;

import org.json.JSONException;
import org.json.JSONObject;

class BuyGuardOrderCallback extends ApiRequest.StringCallback {

    final BuyGuardDialog dialog;

    BuyGuardOrderCallback(BuyGuardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRawJson(String result) throws Exception {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // optInt returns 0 when status is missing, so such a reply falls through to
                // failure.
                int status = jsonObject.optInt("status");
                if (200 == status) {
                    JSONObject messageObject = jsonObject.optJSONObject("message");
                    // optLong gives 0 if orderId is absent, and that 0 is what gets recorded.
                    long orderId = messageObject.optLong("orderId");
                    // Uses the price that was selected when the callback reads it, matching the
                    // coin shown to the user.
                    LiveShowStatistics.getInstance().statProtect("" + orderId, "" + dialog.selectedPrice.getCoin());
                    dialog.showState(1);
                    return;
                } else if (104 == status) {
                    // Returning here leaves the dialog's panel as it was and skips the failure
                    // state at the end.
                    dialog.showRechargeDialog();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached for an empty result, a parse failure, or any status other than 200 and 104.
        dialog.showState(2);
    }

    @Override
    public void onVolleyError(VolleyError error) {
        dialog.showState(2);
    }
}
