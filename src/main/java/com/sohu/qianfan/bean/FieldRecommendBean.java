package com.sohu.qianfan.bean;

/**
 * An anchor recommended in the field (区域) list: who, the room, whether live, and its watchers and fans.
 */
public class FieldRecommendBean {

    private String roomid;
    private String nickname;
    private String pic;
    private String intro;
    private int isInLive;
    private int watcherOnLine;
    private int fans;

    public String getRoomid() {
        return roomid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public String getIntro() {
        return intro;
    }

    public int getIsInLive() {
        return isInLive;
    }

    public int getWatcherOnLine() {
        return watcherOnLine;
    }

    public int getFans() {
        return fans;
    }
}
