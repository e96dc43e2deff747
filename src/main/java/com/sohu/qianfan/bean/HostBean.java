package com.sohu.qianfan.bean;

/**
 * An anchor the user follows: who, whether live and in which room, and the familiar medal\nthe user holds with the anchor.
 */
public class HostBean {

    private String uid;
    private String nickname;
    private String avatar;
    private int level;
    private boolean isInLive;
    private String roomId;
    private int typeAnchor;
    private boolean focus;
    public int medalStatus;
    public int familiarLevel;
    public String familiarTitle;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLevel() {
        return level;
    }

    public boolean getIsInLive() {
        return isInLive;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getTypeAnchor() {
        return typeAnchor;
    }

    public boolean isFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }
}
