package com.sohu.qianfan.im.bean;

/**
 * One entry of User.medalList, built by JsonListParser from the medalList array.
 */
public class MedalBean {
    public int type; // 1守护 2现金宝箱 3无限宝箱
    public int showChat;
    public String attach;
}
