/*
 * Handles the user-center reply that loadUserInfo requests: it stores the user info, then sets the
 * coin count, which notifies coin listeners only when the count changed.
 */
package app.live.controller;

import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.bean.UserInfoBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.UserInfoStore;

class UserInfoCallback extends ApiRequest.ResultCallback<UserInfoBean> {

    final LiveDataManager manager;

    UserInfoCallback(LiveDataManager manager) {

        this.manager = manager;
    }

    @Override
    public void onSuccess(UserInfoBean response) {
        // 缓存
        UserInfoStore.saveUserInfo(QianFanContext.getInstance(), response);
        manager.setCoinCount(response.getCoin());
    }

}
