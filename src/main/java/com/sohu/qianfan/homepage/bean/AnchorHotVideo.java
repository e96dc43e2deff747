/*
 * Mutable holder for one hot-anchor video, with a getter and setter for each field. setShowType
 * lets code turn an item into the trailing more entry.
 */
package com.sohu.qianfan.homepage.bean;

/**
 * 热门主播的一条视频；showType 为 1 时是列表末尾的“更多”项
 */
public class AnchorHotVideo {

    /**
     * 0 when the reply lacks it, so a parsed item without the key counts as an ordinary video.
     */
    private int showType;
    private String vid;
    private String uid;
    private String title;
    private String cover;
    /**
     * A raw long with no unit fixed here, unlike videoLength.
     */
    private long createTime;
    // 秒
    private long videoLength;
    private String shareUrl;
    private String streamName;

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getVideoLength() {
        return videoLength;
    }

    /**
     * Takes seconds, so 125 means 2 minutes 5 seconds once formatted.
     */
    public void setVideoLength(long videoLength) {
        this.videoLength = videoLength;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Only stored; nothing here checks shareUrl or streamName against vid.
     */
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }
}
