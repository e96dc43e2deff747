/*
 * Read-only holder for one ranked user that RankWealthMessageBean lists. Fields missing from the
 * reply stay null or 0.
 */
package com.sohu.qianfan.bean;

/**
 * One user of the wealth ranking.
 */
public class RankWealthBean {

    private String uid;
    private String avatar;
    private int level;
    private String nickname;

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLevel() {
        return level;
    }

    public String getNickname() {
        return nickname;
    }
}
