package com.sohu.qianfan.ui.activity;

import com.sohu.qianfan.bean.UserInfoBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.UserInfoStore;

/**
 * Stores and shows the user info loaded on the recharge screen.
 */
class RechargeUserInfoCallback extends ApiRequest.ResultCallback<UserInfoBean> {

    final RechargeActivity activity;

    RechargeUserInfoCallback(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(UserInfoBean bean) {
        // The user is saved locally before the screen is updated.
        activity.userInfo = bean;
        // save user
        UserInfoStore.saveUserInfo(activity.context, activity.userInfo);
        activity.showUserInfo();
    }
}
