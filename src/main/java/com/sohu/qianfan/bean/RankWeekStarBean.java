/*
 * Read-only holder for one week-star entry: the anchor's identity and room, plus the gift it ranks
 * by and that gift's count. Absent fields stay null or 0.
 */
package com.sohu.qianfan.bean;

/**
 * An anchor of the week star (周星) ranking, with the gift it is ranked for.
 */
public class RankWeekStarBean {

    private String uid;
    private String roomid;
    private String nickname;
    private int level;
    /**
     * Kept as the raw int from the reply with no meanings defined here, so callers decide which
     * values count as live.
     */
    private int statusInLive;
    private String giftName;
    private String giftAppImg;
    /**
     * A plain count; a reply without it reads as 0.
     */
    private int giftNum;

    public String getUid() {
        return uid;
    }

    public String getRoomid() {
        return roomid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getLevel() {
        return level;
    }

    public int getStatusInLive() {
        return statusInLive;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftAppImg() {
        return giftAppImg;
    }

    public int getGiftNum() {
        return giftNum;
    }
}
