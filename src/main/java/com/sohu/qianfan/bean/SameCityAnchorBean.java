package com.sohu.qianfan.bean;

/**
 * One anchor of the same-city list: a live room, or a replay when live is 0. A bean with no uid is
 * the list's start-live entry.
 */
public class SameCityAnchorBean {

    private String uid;
    private String roomId;
    private String name;
    private String pic51;
    private String pic74;
    private int live;
    private int focus;
    private String province;
    private String city;
    private String vid;
    private String streamName;
    private String shareUrl;
    private String shareContent;

    public String getUid() {
        return uid;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getName() {
        return name;
    }

    public String getPic51() {
        return pic51;
    }

    public String getPic74() {
        return pic74;
    }

    public int getLive() {
        return live;
    }

    public int getFocus() {
        return focus;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getVid() {
        return vid;
    }

    public String getStreamName() {
        return streamName;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareContent() {
        return shareContent;
    }
}
