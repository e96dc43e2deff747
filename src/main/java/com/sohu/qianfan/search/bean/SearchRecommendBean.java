/*
 * Holds one recommended anchor as parsed from the search page's reply. Every field except live is
 * a string, so counts such as watch and hot arrive as text and must be parsed before any
 * arithmetic.
 */
package com.sohu.qianfan.search.bean;

/**
 * 搜索页推荐的主播：live 为 1 表示直播中
 */
public class SearchRecommendBean {

    private String pic;
    private String nickname;
    private String watch;
    private String hot;
    private String uid;
    private String roomid;
    /**
     * An unset value stays 0, which is not 1, so the anchor counts as not live unless the reply
     * gives 1.
     */
    private int live;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getWatch() {
        return watch;
    }

    public void setWatch(String watch) {
        this.watch = watch;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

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

    public int getLive() {
        return live;
    }

    public void setLive(int live) {
        this.live = live;
    }
}
