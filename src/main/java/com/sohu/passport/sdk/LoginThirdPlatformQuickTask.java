/*
 * Captures the arguments of one quick third-platform login so they can run later on another
 * thread; run passes every one, untouched and in the same order, to the static
 * PassportSDKUtil.runLoginByThirdPlatformQuick.
 */
package com.sohu.passport.sdk;

import android.content.Context;

import com.sohu.passport.common.QuickCallBack;

/**
 * The background job of PassportSDKUtil.loginByThirdPlatformQuick: runs the request and answers the callback.
 */
public class LoginThirdPlatformQuickTask implements Runnable {
    /**
     * The sdk instance is handed in because the runner it calls is static.
     */
    private final PassportSDKUtil sdk;
    private final Context context;
    private final String openkey;
    private final String openid;
    private final String userid;
    private final String platform;
    private final String accesstoken;
    private final String refreshtoken;
    private final String expirein;
    private final String mobile;
    private final String q_token;
    private final String q_openid;
    private final String reqrefer;
    private final String tktype;
    /**
     * Kept as a raw QuickCallBack, so no result type is checked here.
     */
    private final QuickCallBack callBack;

    public LoginThirdPlatformQuickTask(PassportSDKUtil sdk, Context context, String openkey, String openid, String userid, String platform, String accesstoken, String refreshtoken, String expirein, String mobile, String q_token, String q_openid, String reqrefer, String tktype, QuickCallBack callBack) {
        this.sdk = sdk;
        this.context = context;
        this.openkey = openkey;
        this.openid = openid;
        this.userid = userid;
        this.platform = platform;
        this.accesstoken = accesstoken;
        this.refreshtoken = refreshtoken;
        this.expirein = expirein;
        this.mobile = mobile;
        this.q_token = q_token;
        this.q_openid = q_openid;
        this.reqrefer = reqrefer;
        this.tktype = tktype;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        // The twelve String arguments must keep runLoginByThirdPlatformQuick's parameter order; a
        // swap, say of q_token and q_openid, still compiles but sends values under the wrong
        // names.
        PassportSDKUtil.runLoginByThirdPlatformQuick(sdk, context, openkey, openid, userid, platform, accesstoken, refreshtoken, expirein, mobile, q_token, q_openid, reqrefer, tktype, callBack);
    }
}
