/*
 * Captures the arguments of one open-bind call so they can run later on another thread; run passes
 * every one, untouched and in the same order, to the static PassportSDKUtil.runDoOpenBind.
 */
package com.sohu.passport.sdk;

import android.content.Context;

import com.sohu.passport.common.HttpCallBack;

/**
 * The background job of PassportSDKUtil.doOpenBind: runs the request and answers the callback.
 */
public class DoOpenBindTask implements Runnable {
    /**
     * The sdk instance is handed in because the runner it calls is static.
     */
    private final PassportSDKUtil sdk;
    private final Context context;
    private final String passport;
    private final String appSessionToken;
    private final String openkey;
    private final String openid;
    private final String userid;
    private final String platform;
    private final String accesstoken;
    private final String mcode;
    private final String refreshtoken;
    private final String expirein;
    private final String reqrefer;
    private final HttpCallBack callBack;

    public DoOpenBindTask(PassportSDKUtil sdk, Context context, String passport, String appSessionToken, String openkey, String openid, String userid, String platform, String accesstoken, String mcode, String refreshtoken, String expirein, String reqrefer, HttpCallBack callBack) {
        this.sdk = sdk;
        this.context = context;
        this.passport = passport;
        this.appSessionToken = appSessionToken;
        this.openkey = openkey;
        this.openid = openid;
        this.userid = userid;
        this.platform = platform;
        this.accesstoken = accesstoken;
        this.mcode = mcode;
        this.refreshtoken = refreshtoken;
        this.expirein = expirein;
        this.reqrefer = reqrefer;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        // Every argument except the first two and the callback is a String, so the order must
        // match runDoOpenBind's parameters; a swap still compiles but sends values under the wrong
        // names.
        PassportSDKUtil.runDoOpenBind(sdk, context, passport, appSessionToken, openkey, openid, userid, platform, accesstoken, mcode, refreshtoken, expirein, reqrefer, callBack);
    }
}
