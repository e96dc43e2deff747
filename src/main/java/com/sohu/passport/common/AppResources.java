/*
 * Defines one passport api set per environment. Each constant passes its host to the constructor,
 * which builds every ApiInfo field from that host. The environments therefore carry the same apis
 * and parameter lists, differing only in the url prefix. ApiInfo joins the host, the fixed segment
 * "/v3/app/" and the api name into the url, and keeps the names of the parameters a request must
 * carry. All fields are public and final and are set once, when the enum is initialised.
 */
package com.sohu.passport.common;

/**
 * The passport api set of one environment: each api's url on that environment's host and the
 * parameters a request to it must carry.
 */
public enum AppResources {
    /**
     * The host is used as given, with no trailing slash added or trimmed, because ApiInfo itself
     * inserts "/v3/app/".
     */
    ONLINE("https://passport.example"),
    TEST("https://test.passport.example");

    /**
     * The numbered field names do not say which api they hold; the name argument in the
     * constructor does, for example defaultApi1 is getSecCode and defaultApi7 is checkImgVCode.
     */
    public final ApiInfo defaultApi1;
    public final ApiInfo defaultApi2;
    public final ApiInfo defaultApi3;
    public final ApiInfo defaultApi4;
    public final ApiInfo defaultApi5;
    public final ApiInfo defaultApi6;
    public final ApiInfo defaultApi7;
    public final ApiInfo defaultApi8;
    public final ApiInfo defaultApi9;
    public final ApiInfo defaultApi10;
    public final ApiInfo defaultApi11;
    public final ApiInfo defaultApi12;
    public final ApiInfo defaultApi13;
    public final ApiInfo passportLoginApi1;
    public final ApiInfo passportLoginApi2;
    public final ApiInfo passportLoginApi3;
    public final ApiInfo passportLoginApi4;
    public final ApiInfo passportLoginApi5;
    public final ApiInfo passportLoginApi6;
    public final ApiInfo passportLoginApi7;
    public final ApiInfo passportLoginApi8;
    public final ApiInfo passportLoginApi9;
    public final ApiInfo passportLogoutApi;
    public final ApiInfo passportLogoutApi2;
    public final ApiInfo bindMobileApi1;
    public final ApiInfo bindMobileApi2;
    public final ApiInfo changeMobileApi1;
    public final ApiInfo changeMobileApi2;
    public final ApiInfo forgetPwdApi;
    public final ApiInfo getAllKeyApi;
    public final ApiInfo getGidApi;
    public final ApiInfo getH5CookiesApi;
    public final ApiInfo getImageVCodeApi;
    public final ApiInfo getTokenApi;
    public final ApiInfo jsSigApi;
    public final ApiInfo phoneCodesApi;
    public final ApiInfo securityInfoApi;
    public final ApiInfo userinfoApi;

    /**
     * Each argument after the name becomes one entry of requiredParams, in the order written here.
     */
    AppResources(String host) {
        defaultApi1 = new ApiInfo(host, "getSecCode", "passport", "appSessionToken", "biz");
        defaultApi2 = new ApiInfo(host, "changePwdReset", "passport", "appSessionToken", "newpwd");
        defaultApi3 = new ApiInfo(host, "openBind", "passport", "appSessionToken", "openid", "platform");
        defaultApi4 = new ApiInfo(host, "openUnbind", "passport", "appSessionToken", "platform");
        defaultApi5 = new ApiInfo(host, "preMobileValid", "passport", "mcode");
        defaultApi6 = new ApiInfo(host, "secSetNoLogin", "passport", "mcode", "newpwd");
        defaultApi7 = new ApiInfo(host, "checkImgVCode", "captcha", "ctoken");
        defaultApi8 = new ApiInfo(host, "findPwd", "passport");
        defaultApi9 = new ApiInfo(host, "changePwd", "passport", "appSessionToken", "newpwd");
        defaultApi10 = new ApiInfo(host, "getVCode", "mobile", "biz");
        defaultApi11 = new ApiInfo(host, "changePwdSecset", "mobile", "mcode", "newpwd", "passport");
        defaultApi12 = new ApiInfo(host, "uploadLog", "method");
        defaultApi13 = new ApiInfo(host, "verifyPwd", "passport", "pwd");
        // Login apis differ in which credential they require: passportLoginApi5 takes passport and
        // pwd, while passportLoginApi6 takes acc and pwd.
        passportLoginApi1 = new ApiInfo(host, "loginByBiometrics", "passport", "biomcer", "type", "t");
        passportLoginApi2 = new ApiInfo(host, "loginByDevice", "passport", "deviceFlag", "optToken");
        passportLoginApi3 = new ApiInfo(host, "loginByMobileQuick", "q_token", "mobile", "tktype");
        passportLoginApi4 = new ApiInfo(host, "loginByMobile", "mobile", "mcode");
        passportLoginApi5 = new ApiInfo(host, "loginByPassport", "passport", "pwd");
        passportLoginApi6 = new ApiInfo(host, "loginByPwd", "acc", "pwd");
        passportLoginApi7 = new ApiInfo(host, "loginBySecurityMobile", "mobile", "mcode", "passport");
        passportLoginApi8 = new ApiInfo(host, "loginByThirdPlatformQuick", "openid", "platform", "q_token");
        passportLoginApi9 = new ApiInfo(host, "loginByThirdPlatform", "openid", "platform");
        passportLogoutApi = new ApiInfo(host, "logout", "passport", "appSessionToken");
        passportLogoutApi2 = new ApiInfo(host, "preDevice", "passport", "appSessionToken");
        bindMobileApi1 = new ApiInfo(host, "bindMobile", "passport", "appSessionToken", "mobile", "mcode");
        bindMobileApi2 = new ApiInfo(host, "bindMobileQuick", "passport", "appSessionToken", "q_token");
        changeMobileApi1 = new ApiInfo(host, "changeMobile", "passport", "appSessionToken", "mobile", "mcode");
        changeMobileApi2 = new ApiInfo(host, "forceChangeMobile", "passport", "appSessionToken");
        forgetPwdApi = new ApiInfo(host, "forgetPwd", "account");
        // With no parameters listed, requiredParams is a zero-length array, not null, because the
        // varargs call creates an empty array.
        getAllKeyApi = new ApiInfo(host, "getAllKey");
        getGidApi = new ApiInfo(host, "getGid");
        getH5CookiesApi = new ApiInfo(host, "getH5Cookies", "passport", "appSessionToken");
        getImageVCodeApi = new ApiInfo(host, "getImageVCode", "ctoken");
        // The field name and the api differ here: getTokenApi points at the bindByBiometrics api.
        getTokenApi = new ApiInfo(host, "bindByBiometrics", "passport", "appSessionToken", "type");
        jsSigApi = new ApiInfo(host, "getJsSig", "var");
        phoneCodesApi = new ApiInfo(host, "getPhoneCodes");
        securityInfoApi = new ApiInfo(host, "getSecurityInfo", "passport", "appSessionToken");
        userinfoApi = new ApiInfo(host, "userinfo", "passport", "appSessionToken");
    }

    /**
     * Describes one api: its name, its full url and the parameter names a request to it must
     * include.
     */
    public static class ApiInfo {
        public final String name;
        public final String url;
        public final String[] requiredParams;

        public ApiInfo(String host, String name, String... requiredParams) {
            this.name = name;
            // For example, a host H and the name getGid give the url H/v3/app/getGid; the name is
            // not escaped.
            this.url = host + "/v3/app/" + name;
            // Stores the array the varargs call produced; with the calls above, each ApiInfo gets
            // its own new array.
            this.requiredParams = requiredParams;
        }
    }
}
