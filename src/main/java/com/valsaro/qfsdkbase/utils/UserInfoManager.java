package com.valsaro.qfsdkbase.utils;

import android.text.TextUtils;

/**
 * The SDK modules' view of the signed-in user, read through the host's InfoProvider. Without a
 * provider nobody counts as logged in and every value is empty.
 */
public class UserInfoManager {

    private static final UserInfoManager INSTANCE = new UserInfoManager();

    private volatile InfoProvider provider;

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    public void setProvider(InfoProvider provider) {
        this.provider = provider;
    }


    public boolean isLogin() {
        return !TextUtils.isEmpty(getUserId());
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public String getUserId() {
        InfoProvider p = provider;
        String uid = p == null ? null : p.getUserId();
        return uid == null ? "" : uid;
    }

    public String getUid() {
        return getUserId();
    }

    public String getToken() {
        InfoProvider p = provider;
        String token = p == null ? null : p.getToken();
        return token == null ? "" : token;
    }

    public String getAccessToken() {
        return getToken();
    }
}
