package com.sohu.qianfan.ui.activity;

import android.text.TextUtils;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.bean.UserInfoBean;
import com.sohu.qianfan.utils.UserInfoStore;

import org.json.JSONObject;

import app.runtime.StatsParams;
import app.stat.StatReporter;

/**
 * The signed-in user's info after registering (RegisterActivity2), as the login screen's
 * LoginUserInfoCallback takes it: kept in the user store, the level goes into the statistics
 * params, and a returning user's sign-in is reported under the given event.
 */
class LoginSuccessCallback implements Response.Listener<String> {

    final RegisterActivity2 activity;
    final String isNew;
    final String event;

    LoginSuccessCallback(RegisterActivity2 activity, String isNew, String event) {
        this.activity = activity;
        this.isNew = isNew;
        this.event = event;
    }

    @Override
    public void onResponse(String response) {
        UserInfoBean bean = null;
        try {
            JSONObject object = new JSONObject(response);
            if (object.optInt("status") == 200) {
                // The app's envelope carries the data under "message".
                bean = new Gson().fromJson(object.optString("message"), UserInfoBean.class);
            }
        } catch (Exception e) {
            bean = null;
        }
        if (bean == null) {
            return;
        }
        UserInfoStore.saveUserInfo(QianFanContext.getInstance(), bean);
        StatsParams params = StatsParams.getInstance();
        params.setURank(bean.getLevel() > 0 ? String.valueOf(bean.getLevel()) : "");
        if (TextUtils.equals(isNew, "0")) {
            params.withParam("isNew", isNew);
            StatReporter.reportAttach(event, params.uid, params);
        }
    }
}
