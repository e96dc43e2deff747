/*
 * Handles the server reply to the send-sun request made in SunGiftManager.sendGift, where count is
 * the number of suns sent. The local balance changes only here, after the server replies, and
 * never when the request is made.
 */
package com.sohu.qianfan.utils;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.net.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

import app.live.controller.EventCenter;

class SendGiftCallback extends ApiRequest.StringCallback {
    final SunGiftManager manager;
    final int count;

    SendGiftCallback(SunGiftManager sunGiftManager, int count) {
        manager=sunGiftManager;
        this.count=count;
    }

    @Override
    public void onRawJson(String json) throws Exception {
        // An empty body shows nothing and leaves the balance unchanged.
        if (!TextUtils.isEmpty(json)) {
            //start_star_animation
            try {
                JSONObject js = new JSONObject(json);
                // On status 200 it triggers the star animation with the count, subtracts the count
                // from the shared balance and redraws, for example 15 - 10 leaves 5.
                if (200 == js.optInt("status")) {
                    EventCenter.getInstance().dispatchGlobal("show_star_anim", count);
                    SunGiftManager.sunCount -= count;
                    manager.updateCountView();
                } else if (104 == js.optInt("status")) {
                    ToastUtils.showShort(manager.context, manager.context.getString(R.string.sun_count_out));
                    SunGiftManager.sunCount = 0;
                    manager.updateCountView();
                    SettingUtils.setSunCount(0);
                } else {
                    ToastUtils.showResShort(manager.context, R.string.give_gift_fail);
                }
            } catch (JSONException e) {
                // A body that is not valid JSON gets the same failure toast as an unknown status.
                e.printStackTrace();
                ToastUtils.showResShort(manager.context, R.string.give_gift_fail);
            }
        }
    }

    @Override
    public void onVolleyError(VolleyError volleyError) {
        ToastUtils.showResShort(manager.context, R.string.give_gift_fail);
    }
}
