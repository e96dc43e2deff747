/*
 * Login result holder with passport, app token, user id and a new-user flag.
 */
package com.sohu.qianfan.loginModule.module.bean;

import androidx.annotation.Keep;

@Keep
public class UserLoginBean {
    public String passport;
    public String apptoken;
    public String userid;
    public int isNewUser;
}
