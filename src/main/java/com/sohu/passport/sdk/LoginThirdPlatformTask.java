/*
 * Captures the arguments of one third-platform login so they can run later on another thread; run
 * passes every one, untouched and in the same order, to the static
 * PassportSDKUtil.runLoginByThirdPlatform.
 */
package com.sohu.passport.sdk;

import android.content.Context;

import com.sohu.passport.common.HttpCallBack;

/**
 * The background job of PassportSDKUtil.loginByThirdPlatform: runs the request and answers the callback.
 */
public class LoginThirdPlatformTask implements Runnable {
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
    private final String phonecode;
    private final String mobile;
    private final String mcode;
    private final String reqrefer;
    /**
     * Passed on to the runner untouched; this class never calls it.
     */
    private final HttpCallBack callBack;

    public LoginThirdPlatformTask(PassportSDKUtil sdk, Context context, String openkey, String openid, String userid, String platform, String accesstoken, String refreshtoken, String expirein, String phonecode, String mobile, String mcode, String reqrefer, HttpCallBack callBack) {
        this.sdk = sdk;
        this.context = context;
        this.openkey = openkey;
        this.openid = openid;
        this.userid = userid;
        this.platform = platform;
        this.accesstoken = accesstoken;
        this.refreshtoken = refreshtoken;
        this.expirein = expirein;
        this.phonecode = phonecode;
        this.mobile = mobile;
        this.mcode = mcode;
        this.reqrefer = reqrefer;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        // The eleven String arguments must keep runLoginByThirdPlatform's parameter order; a swap,
        // say of phonecode and mobile, still compiles but sends values under the wrong names.
        PassportSDKUtil.runLoginByThirdPlatform(sdk, context, openkey, openid, userid, platform, accesstoken, refreshtoken, expirein, phonecode, mobile, mcode, reqrefer, callBack);
    }
}
