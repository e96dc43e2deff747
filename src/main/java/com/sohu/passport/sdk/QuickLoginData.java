package com.sohu.passport.sdk;

/**
 * The result of an operator's one-tap authentication, which the server login then uses.
 */
public class QuickLoginData {
    public String phone;
    public String token;
    public String openid;
    public String operator;

    public QuickLoginData(String phone, String token, String openid, String operator) {
        this.phone = phone;
        this.token = token;
        this.openid = openid;
        this.operator = operator;
    }
}
