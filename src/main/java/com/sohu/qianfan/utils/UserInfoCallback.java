/*
 * On a user info result, saves it through UserInfoStore and, if the softly held view still exists,
 * shows the coin count in it.
 */
package com.sohu.qianfan.utils;

import android.widget.TextView;

import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.bean.UserInfoBean;
import com.sohu.qianfan.net.ApiRequest;

import java.lang.ref.SoftReference;

final class UserInfoCallback extends ApiRequest.ResultCallback<UserInfoBean> {

    final SoftReference reference;

    UserInfoCallback(SoftReference reference) {
        this.reference = reference;
    }

    @Override
    public void onSuccess(UserInfoBean userInfoBean) {
        UserInfoStore.saveUserInfo(QianFanContext.getInstance(), userInfoBean);
        // The referent must be a TextView, because the raw reference is cast; once the garbage
        // collector clears it, only the save happens.
        if (reference.get() != null) {
            ((TextView) reference.get()).setText(String.valueOf(userInfoBean.getCoin()));
        }
    }
}
