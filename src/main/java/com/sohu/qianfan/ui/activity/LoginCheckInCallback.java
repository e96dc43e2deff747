/*
 * Copies the server's check-in state into UserInfoStore. A user who has checked in gets today's
 * compact date stored as the sign-in date; otherwise the stored date is cleared. Server and
 * network errors are ignored, leaving the stored date unchanged.
 */
package com.sohu.qianfan.ui.activity;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.CheckSignInMessageBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.AppLogger;
import com.sohu.qianfan.utils.DateUtils;
import com.sohu.qianfan.utils.UserInfoStore;

class LoginCheckInCallback extends ApiRequest.ResultCallback<CheckSignInMessageBean> {

    final LoginActivity activity;

    LoginCheckInCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(CheckSignInMessageBean bean) {
        AppLogger.d("xx", UserInfoStore.getNickname() + " has signed today ? " + bean.hasCheckin);
        if (bean.hasCheckin) {
            UserInfoStore.setSignInDate(DateUtils.formatTodayCompact());
        } else {
            UserInfoStore.setSignInDate("");
        }
    }

    @Override
    public void onServerError(int code, String message) {

    }

    @Override
    public void onVolleyError(VolleyError error) {

    }
}
