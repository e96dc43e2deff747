package com.sohu.qianfan.modules.variety.bean;

/**
 * The user's card in the variety tab: name, avatar, revive cards and bonus (in cents).
 */
public class VarietyTabUserInfoBean {

    private String avatar;
    private String nickname;
    private int bonus;
    private int relive;
    /**
     * 1 once the user has entered an invite code.
     */
    private int isUseCode;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getBonus() {
        return bonus;
    }

    public int getRelive() {
        return relive;
    }

    public int getIsUseCode() {
        return isUseCode;
    }
}
