/*
 * Holds one anchor card of the followed or recommended list: the anchor's id, room, nickname,
 * avatar, a popularity text, the card type and whether the user follows the anchor. Every field
 * but hot has a setter, so a card can be filled or changed in place, for example its focus flag
 * after a follow.
 */
package com.sohu.qianfan.bean;

/**
 * An anchor card of the followed/recommended list: type 0 a followed live anchor, 2 a recommended\none.
 */
public class HomeFocusLiveBean {

    private String uid;
    private String roomId;
    private String nickname;
    private String avatar;
    /**
     * Kept as text, not a number, and read only through its getter.
     */
    private String hot;
    private int type;
    private boolean focus;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHot() {
        return hot;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }
}
