package com.sohu.qianfan.bean;

/**
 * A user in short: id and nickname.
 */
public class UserLiteBean {

    private String uid;
    private String nickname;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }
}
