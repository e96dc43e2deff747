/*
 * Describes the anchor matched by a random PK application (level, nickname, avatar, user id and
 * room id) and prints all five as a flat debug string.
 */
package com.sohu.qianfan.live.module.linkvideo.data;

public class ApplyPKRandomPsData {

    public int level;
    public String nickname;
    public String avatar;
    public String anchorUid;
    public String anchorRoomId;

    @Override
    public String toString() {
        return "level=" + level + "  " +
                "nickname = " + nickname + "  " +
                "avatar = " + avatar + "  " +
                "anchorUid = " + anchorUid + "  " +
                "anchorRoomId = " + anchorRoomId + "  ";
    }
}
