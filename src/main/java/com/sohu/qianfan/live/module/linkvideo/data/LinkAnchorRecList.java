/*
 * Describes one recommended anchor for linking: uid, room id, nickname, avatar, level, status and
 * cover image. It has plain getters and setters and a debug string.
 */
package com.sohu.qianfan.live.module.linkvideo.data;

public class LinkAnchorRecList {

    /**
     * Sets every field except cover, which stays null until setCover is called.
     */
    public LinkAnchorRecList(String roomId, String nickname,
                             String avatar, int level,
                             int status, String uid) {
        this.roomId = roomId;
        this.nickname = nickname;
        this.avatar = avatar;
        this.level = level;
        this.status = status;
        this.uid = uid;
    }

    private String cover;
    private String uid;
    private int level;
    private String nickname;
    private int status;
    private String avatar;
    private String roomId;

    public String getAvatar() {
        return avatar;
    }

    public String getCover() {
        return cover;
    }

    public int getLevel() {
        return level;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * getRoomid and setRoomid read and write the roomId field despite their lowercase spelling.
     */
    public String getRoomid() {
        return roomId;
    }

    /**
     * Status is kept as the raw int given, with no range check.
     */
    public int getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRoomid(String roomid) {
        this.roomId = roomid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Prints the fields separated by "  ; " in the order cover, uid, level, nickname, status,
        // avatar, roomid; a cover never set prints as "null".
        return "cover = " + cover + "  ; " +
                "uid = " + uid + "  ; " +
                "level = " + level + "  ; " +
                "nickname = " + nickname + "  ; " +
                "status = " + status + "  ; " +
                "avatar = " + avatar + "  ; " +
                "roomid = " + roomId + "  ";
    }
}
