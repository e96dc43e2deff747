package com.sohu.qianfan.ui.activity;

import com.android.volley.Response;

import org.json.JSONObject;

import stats.report.StatParams;
import stats.report.StatReporter;

/**
 * The server's answer to a guard purchase. Bought (200): the order is reported and the result
 * screen shows the guard for the anchor; short of coins (104): the payment helper says so; any
 * other answer shows the failed result.
 */
class BuyGuardSuccessCallback implements Response.Listener<String> {

    final BuyGuardActivity activity;
    final String nickname;
    final String roomId;

    BuyGuardSuccessCallback(BuyGuardActivity activity, String nickname, String roomId) {
        this.activity = activity;
        this.nickname = nickname;
        this.roomId = roomId;
    }

    @Override
    public void onResponse(String response) {
        int status = 0;
        String message = null;
        JSONObject data = null;
        try {
            JSONObject object = new JSONObject(response);
            status = object.optInt("status");
            data = object.optJSONObject("message");
            message = data == null ? object.optString("message", null) : null;
        } catch (Exception e) {
            status = 0;
        }
        int coin = activity.selectedPrice == null ? 0 : (int) activity.selectedPrice.getCoin();
        if (status == 200) {
            String orderId = data == null ? "" : String.valueOf(data.optLong("orderId"));
            StatReporter.reportEvent(StatReporter.ROOM_PROTECT, orderId, String.valueOf(coin),
                    StatParams.getInstance().putExtra(StatParams.ROOM_ID, roomId));
            BuyGuardResultActivity.start(activity, true, nickname, roomId, coin);
            activity.paymentHelper.paySuccess();
        } else if (status == 104) {
            activity.paymentHelper.balanceNotEnough();
        } else {
            BuyGuardResultActivity.start(activity, false, nickname, roomId, coin);
            activity.paymentHelper.payFail(message);
        }
    }
}
