/*
 * Mutable holder for one anchor in the worth-following lists. Most fields have a getter and a
 * setter, but shareUrl, shareTitle, streamName and vid have only getters, so this class offers no
 * way to change them after parsing. Gson fills showTimeTs through Str2LongTimeAdapter from the
 * server's date text instead of reading a number.
 */
package com.sohu.qianfan.homepage.bean;

import com.google.gson.annotations.JsonAdapter;

/**
 * 值得关注的主播：最新主播；热门与预约主播在此之上扩展
 */
public class AnchorNewBean {

    /**
     * uid and roomid stay null when the reply lacks them.
     */
    private String uid;
    private String roomid;
    private String name;
    // 头像
    private String avatar;
    // 封面
    private String pic;
    // 简介
    private String intro;
    // 1 直播中，2 预约
    private int live;
    // 粉丝数
    private int focus;
    // 下次开播时间的文字
    private String showTime;
    // 下次开播时间，服务端给 yyyy-MM-dd HH:mm:ss
    @JsonAdapter(Str2LongTimeAdapter.class)
    private long showTimeTs;
    // 预约标题
    private String orderTitle;
    /**
     * orderUrl, shareContent and sharePic have setters, unlike the replay-share fields below.
     */
    private String orderUrl;
    private String shareContent;
    private String sharePic;
    // 回放分享：链接、标题，以及回放的流名和视频 id
    private String shareUrl;
    private String shareTitle;
    private String streamName;
    private String vid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * 0 when absent, which is neither of the two listed states.
     */
    public int getLive() {
        return live;
    }

    public void setLive(int live) {
        this.live = live;
    }

    public int getFocus() {
        return focus;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }

    /**
     * showTime is display text and showTimeTs the parsed value. They are not kept in step, so
     * setting one leaves the other unchanged.
     */
    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    /**
     * Holds the value Str2LongTimeAdapter produced. setShowTimeTs bypasses the adapter and takes
     * its argument as given.
     */
    public long getShowTimeTs() {
        return showTimeTs;
    }

    public void setShowTimeTs(long showTimeTs) {
        this.showTimeTs = showTimeTs;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getSharePic() {
        return sharePic;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    /**
     * Getter only: this and the three replay fields after it have no setters in this class.
     */
    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getStreamName() {
        return streamName;
    }

    public String getVid() {
        return vid;
    }
}
