/*
 * Holds one anchor's ids, name, avatar and two int values behind getters; there are no setters, so
 * none of the shown code changes a value after the object exists.
 */
package com.sohu.qianfan.bean;

/**
 * An anchor of the all-tags page.
 */
public class AllTagsAnchorBean {

    private String uid;
    private String roomid;
    private String name;
    private String avatar;
    private int live;
    private int gameId;

    public String getUid() {
        return uid;
    }

    public String getRoomid() {
        return roomid;
    }

    public int getLive() {
        return live;
    }

    public int getGameId() {
        return gameId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
