/*
 * Carries one broadcast as two strings, avatar and info, set and read through plain accessors with
 * no checks.
 */
package com.sohu.qianfan.modules.cardgame.bean;

/**
 * 翻牌游戏的一条中奖广播：用户头像与文字
 */
public class CardGameBroadcastBean {

    private String avatar;
    private String info;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
