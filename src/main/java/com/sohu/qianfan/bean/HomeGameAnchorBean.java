package com.sohu.qianfan.bean;

import java.util.List;

/**
 * An anchor card of the home game tab: who plays, in which room and game, how many watch, and the
 * anchor's labels.
 */
public class HomeGameAnchorBean {

    private String roomid;
    private String nickname;
    private String pic;
    /**
     * 1 while the anchor is live.
     */
    private int live;
    private int watch;
    private String gameId;
    private String gameIcon;
    private List<TagsBean> tags;

    public String getRoomid() {
        return roomid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public int getLive() {
        return live;
    }

    public int getWatch() {
        return watch;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public List<TagsBean> getTags() {
        return tags;
    }

    public static class TagsBean {
        private long id;
        private String tagName;

        public long getId() {
            return id;
        }

        public String getTagName() {
            return tagName;
        }
    }
}
