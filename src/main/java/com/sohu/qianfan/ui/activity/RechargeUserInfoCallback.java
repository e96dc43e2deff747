/*
 * Stores fetched user info on RechargeActivity, persists it through UserPrefs and then refreshes
 * the views, so both the saved copy and the screen use the same bean.
 */
package com.sohu.qianfan.ui.activity;

import com.sohu.qianfan.base.bean.UserInfoBean;
import com.sohu.qianfan.net.ApiRequest;
import app.util.UserPrefs;

class RechargeUserInfoCallback extends ApiRequest.ResultCallback<UserInfoBean> {

    final RechargeActivity activity;

    RechargeUserInfoCallback(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(UserInfoBean bean) {
        activity.userInfo = bean;
        // save user
        UserPrefs.saveUserInfo(activity.context, activity.userInfo);
        activity.refreshViews();
    }
}
