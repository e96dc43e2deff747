package com.sohu.qianfan.ui.activity;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.GuardListBean;
import com.sohu.qianfan.bean.GuardMessageBean;
import com.sohu.qianfan.bean.GuardPriceTypeBean;

import org.json.JSONObject;

import java.util.List;

import app.util.ToastUtils;

/**
 * The guard price list of BuyGuardActivity: as the room's guard dialog does, the first guard on sale
 * becomes the one bought and its prices are shown for the chosen duration.
 */
class GuardPriceSuccessCallback implements Response.Listener<String> {

    final BuyGuardActivity activity;

    GuardPriceSuccessCallback(BuyGuardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        GuardPriceTypeBean data = null;
        try {
            JSONObject object = new JSONObject(response);
            if (object.optInt("status") == 200) {
                // The app's envelope carries the data under "message".
                data = new Gson().fromJson(object.optString("message"), GuardPriceTypeBean.class);
            }
        } catch (Exception e) {
            data = null;
        }
        GuardMessageBean guardMessageBean = data == null ? null : data.getT1();
        List<GuardListBean> guards = guardMessageBean == null ? null : guardMessageBean.getList();
        if (guards == null || guards.isEmpty()) {
            ToastUtils.showToastDefault(activity.getString(R.string.get_data_fail));
            return;
        }
        activity.guardListBean = guards.get(0);
        activity.priceListBean = activity.guardListBean.getPrice();
        activity.updatePrice();
    }
}
