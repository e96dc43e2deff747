package com.sohu.qianfan.bean;

/**
 * The headline anchor at the top of the hot list: an anchor of the home lists, under its nickname.
 */
public class HomeHeadlineAnchorBean extends HomePageAnchorBean {

    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
