package com.sohu.qianfan.bean;

import android.text.TextUtils;

/**
 * One post of the followed anchors' feed: who wrote it and when, its text, its pictures (a
 * comma-separated list of URLs) or video cover, and its comment and like counts. type > 0 is a
 * video post (10: a replay of a show, 1 and 2: short videos). Two beans are equal when their ids are, so a bean holding only an id finds its post.
 */
public class HomeFocusFeedBean {

    private String id;
    private String uid;
    private String avatar;
    private String nickname;
    private long createTime;
    private String content;
    private String img;
    private int type;
    private int feedCount;
    private int zan;
    private boolean like;
    // 视频数据内容，json格式（与 CummunityBean.data 相同）
    private String data;
    private String vid;
    private String roomId;
    private String streamName;
    private String shareUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public int getType() {
        return type;
    }

    public int getFeedCount() {
        return feedCount;
    }

    public void setFeedCount(int feedCount) {
        this.feedCount = feedCount;
    }

    public int getZan() {
        return zan;
    }

    public void setZan(int zan) {
        this.zan = zan;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public String getVid() {
        return vid;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getStreamName() {
        return streamName;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * The post as the space screens' CummunityBean, for its comment page.
     */
    public CummunityBean transferToCummunityBean() {
        CummunityBean bean = new CummunityBean();
        try {
            bean.id = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            bean.id = 0;
        }
        bean.uid = uid;
        bean.content = content;
        bean.createTime = createTime;
        bean.zan = zan;
        bean.img = img;
        bean.like = like;
        bean.feedCount = feedCount;
        bean.type = type;
        bean.nickName = nickname;
        bean.face = avatar;
        bean.data = data;
        return bean;
    }

    /**
     * The replay post as the space screens' SpaceLive, for its comment page.
     */
    public SpaceLive transferToSpaceLive() {
        SpaceLive live = new SpaceLive();
        try {
            live.id = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            live.id = 0;
        }
        live.cover = img;
        live.vid = vid;
        live.streamName = streamName;
        live.shareUrl = shareUrl;
        live.zan = zan;
        live.like = like;
        live.feedCount = feedCount;
        live.setTitle(content);
        return live;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HomeFocusFeedBean)) return false;
        return TextUtils.equals(id, ((HomeFocusFeedBean) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
