/*
 * Plain holder for login results: passport, new-user flag as an int, user id and app token.
 */
package com.sohu.qianfan.module.bean;

public class UserLoginBean {
    public String passport;
    public int isNewUser;     //是否是新用户
    public String userid;     //用户id
    public String apptoken;   //app的token

}
