/*
 * Holds a room's nickname, room id, anchor id, needShield value and fans title as a plain get/set
 * bean. The getters return the stored values unchanged, with null or 0 when nothing was set. @Keep
 * preserves the class and its field names through code shrinking.
 */
package com.sohu.qianfan.bean;

import androidx.annotation.Keep;

@Keep
public class RoomInfoContent {
    private String nickname;
    private String roomId;
    private String anchorId;
    private int needShield;
    private String fansTitle;

    public String getAnchorId() {
        return anchorId;
    }

    public String getFansTitle() {
        return fansTitle;
    }

    public int getNeedShield() {
        return needShield;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public void setFansTitle(String fansTitle) {
        this.fansTitle = fansTitle;
    }

    public void setNeedShield(int needShield) {
        this.needShield = needShield;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
