/*
 * Holds one browsing-history record: the anchor's uid, name, room id, level, fan count, small
 * avatar URL, online flag and two time values. SearchScanAdapter reads only the avatar URL, the
 * online flag and the nickname.
 */
package com.sohu.qianfan.search.bean;

/**
 * SearchScanBean
 * 浏览历史Bean
 */
public class SearchScanBean {

    private String uid;
    private String nickname;
    private String roomid;
    private int anchorLevel;
    private int fansCount;
    private String smallHeadUrl;
    /**
     * SearchScanAdapter treats only 1 as live when deciding whether to show the badge.
     */
    private int online;
    /**
     * Kept as text, separate from createtime, which is stored as a long.
     */
    private String watchTime;
    private long createtime;
    private int watcherOnLine;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public int getAnchorLevel() {
        return anchorLevel;
    }

    public void setAnchorLevel(int anchorLevel) {
        this.anchorLevel = anchorLevel;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public String getSmallHeadUrl() {
        return smallHeadUrl;
    }

    public void setSmallHeadUrl(String smallHeadUrl) {
        this.smallHeadUrl = smallHeadUrl;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getWatchTime() {
        return watchTime;
    }

    public void setWatchTime(String watchTime) {
        this.watchTime = watchTime;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getWatcherOnLine() {
        return watcherOnLine;
    }

    public void setWatcherOnLine(int watcherOnLine) {
        this.watcherOnLine = watcherOnLine;
    }

}
