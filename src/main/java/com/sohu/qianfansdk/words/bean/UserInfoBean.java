/*
 * Plain user fields; BaseInfoBean.isNonUser treats an empty uid as no user.
 */
package com.sohu.qianfansdk.words.bean;

public class UserInfoBean {

    public String uid;

    public int status;

    public int reliveCount;

    public long ts;
}
