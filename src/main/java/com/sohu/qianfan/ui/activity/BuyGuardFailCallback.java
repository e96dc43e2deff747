package com.sohu.qianfan.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The guard purchase did not reach the server: the result screen shows it failed.
 */
class BuyGuardFailCallback implements Response.ErrorListener {

    final BuyGuardActivity activity;
    final String nickname;
    final String roomId;

    BuyGuardFailCallback(BuyGuardActivity activity, String nickname, String roomId) {
        this.activity = activity;
        this.nickname = nickname;
        this.roomId = roomId;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        BuyGuardResultActivity.start(activity, false, nickname, roomId, 0);
        activity.paymentHelper.payFail(null);
    }
}
