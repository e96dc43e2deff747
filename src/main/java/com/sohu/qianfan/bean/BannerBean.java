package com.sohu.qianfan.bean;

import android.text.TextUtils;

/**
 * One banner of a banner list: the picture, where a tap leads, and for activity banners the
 * rooms it shows in (roomids) or not (blackRoomids), its dynamic page and the clients it is for.
 * Two banners are equal when all the server's fields are equal.
 */
public class BannerBean {

    private String picUrl;
    private String linkUrl;
    public String roomids;
    public String blackRoomids;
    public String dynamicUrl;
    public int showClient;
    /**
     * Start-screen ads: seconds the skip countdown runs, and the end of the ad's run in epoch ms.
     */
    public int countdown;
    private long endtime;
    /**
     * Recommended-app banners: the app's name and blurb, and its installer when it is to be
     * downloaded rather than opened as a page.
     */
    private String name;
    public String desc;
    public String downloadUrl;

    /**
     * 1-based place in the list on screen, set by the client for statistics; not from the server.
     */
    private transient int listPosition;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getListPosition() {
        return listPosition;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    public String getName() {
        return name;
    }

    public long getEndtime() {
        return endtime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BannerBean)) {
            return false;
        }
        BannerBean other = (BannerBean) o;
        return showClient == other.showClient
                && countdown == other.countdown
                && endtime == other.endtime
                && TextUtils.equals(picUrl, other.picUrl)
                && TextUtils.equals(linkUrl, other.linkUrl)
                && TextUtils.equals(roomids, other.roomids)
                && TextUtils.equals(blackRoomids, other.blackRoomids)
                && TextUtils.equals(dynamicUrl, other.dynamicUrl)
                && TextUtils.equals(name, other.name)
                && TextUtils.equals(desc, other.desc)
                && TextUtils.equals(downloadUrl, other.downloadUrl);
    }

    @Override
    public int hashCode() {
        return (picUrl + "|" + linkUrl + "|" + roomids + "|" + blackRoomids + "|" + dynamicUrl + "|" + showClient + "|" + countdown + "|" + endtime + "|" + name + "|" + desc + "|" + downloadUrl).hashCode();
    }
}
