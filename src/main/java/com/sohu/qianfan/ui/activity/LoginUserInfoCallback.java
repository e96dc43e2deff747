/*
 * Saves the fetched user profile, then writes the user's level into the shared StatsParams rank.
 * Only when isNew is "0" does it add that flag to the params and report an attach event for
 * nextAction with the stats uid.
 */
package com.sohu.qianfan.ui.activity;

import app.runtime.StatsParams;
import android.text.TextUtils;

import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.bean.UserInfoBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.UserInfoStore;

import app.stat.StatReporter;

class LoginUserInfoCallback extends ApiRequest.ResultCallback<UserInfoBean> {

    final LoginActivity activity;
    final String isNew;
    final String nextAction;

    LoginUserInfoCallback(LoginActivity activity, String isNew, String nextAction) {
        this.activity = activity;
        this.isNew = isNew;
        this.nextAction = nextAction;
    }

    @Override
    public void onSuccess(UserInfoBean bean) {
        UserInfoStore.saveUserInfo(QianFanContext.getInstance(), bean);

        // A level of 5 becomes "5"; a level of zero or below becomes an empty rank rather than
        // "0".
        String level = bean.getLevel() > 0 ? String.valueOf(bean.getLevel()) : "";
        StatsParams params = StatsParams.getInstance();
        params.setURank(level);
        if (TextUtils.equals(isNew, "0")) {
            params.withParam("isNew", isNew);
            StatReporter.reportAttach(nextAction, params.uid, params);
        }
    }
}
