/*
 * Login result with public fields read and written directly, without accessors.
 */
package com.sohu.qianfan.bean;

public class UserLoginBean {
    public String passport;
    public String apptoken;
    public String userid;

    // 是否是新用户(0=否，1=是)
    public int isNewUser;
}
