package com.sohu.qianfan.bean;

import android.widget.ImageView;

import com.sohu.qianfan.R;

import java.util.List;

/**
 * An anchor of the home lists: who, which room, its pictures, whether and how it is live, and the
 * marks and tags its card shows.
 */
public class HomePageAnchorBean {

    private String uid;
    private String roomid;
    private String name;
    public String avatar;
    private String pic51;
    private String pic74;
    private String picWebp;
    private int live;
    private int push;
    private int mic;
    private int charge;
    private int general;
    private String hot;
    private String focus;
    private int gameId;
    private String gameIcon;
    private int yearParty;
    private int birthday;
    private int penqi;
    private int pk;
    private int weeklyStar;
    private String shortId;
    private String activityIcon;
    public String activityPic;
    private boolean activityRecommend;
    private String channel;
    private List<TagBean> tags;

    /**
     * Chosen in a list where the user picks anchors; not from the server.
     */
    public transient boolean isSelected;

    public String getUid() {
        return uid;
    }

    public String getRoomid() {
        return roomid;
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

    public String getPicWebp() {
        return picWebp;
    }

    /**
     * 1 while the anchor is live.
     */
    public int getLive() {
        return live;
    }

    /**
     * How the anchor streams: 2 and 3 are phones, other values a computer.
     */
    public int getPush() {
        return push;
    }

    public int getMic() {
        return mic;
    }

    public int getCharge() {
        return charge;
    }

    public int getGeneral() {
        return general;
    }

    public String getHot() {
        return hot;
    }

    public String getFocus() {
        return focus;
    }

    public void setFocus(String focus) {
        this.focus = focus;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public void setLive(int live) {
        this.live = live;
    }

    public void setPicWebp(String picWebp) {
        this.picWebp = picWebp;
    }

    public int getGameId() {
        return gameId;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public int getYearParty() {
        return yearParty;
    }

    public int getBirthday() {
        return birthday;
    }

    public int getPenqi() {
        return penqi;
    }

    public int getPk() {
        return pk;
    }

    public int getWeeklyStar() {
        return weeklyStar;
    }

    public String getShortId() {
        return shortId;
    }

    public String getActivityIcon() {
        return activityIcon;
    }

    public boolean isActivityRecommend() {
        return activityRecommend;
    }

    public String getChannel() {
        return channel;
    }

    public List<TagBean> getTags() {
        return tags;
    }

    /**
     * Shows the card's corner mark: paid room, then mic link (phone or computer), then phone or
     * computer live; no mark when the anchor is not live.
     */
    public void showMark(ImageView markView) {
        boolean phone = push == 2 || push == 3;
        if (charge == 1) {
            markView.setImageResource(R.drawable.ic_live_charge);
        } else if (live == 1 && mic == 1) {
            markView.setImageResource(phone ? R.drawable.ic_live_lianmai_phone : R.drawable.ic_live_lianmai_pc);
        } else if (live == 1) {
            markView.setImageResource(phone ? R.drawable.ic_live_phone : R.drawable.ic_live_pc);
        } else {
            markView.setImageDrawable(null);
        }
    }

    /**
     * A label on the anchor's card; type 2 is a channel label.
     */
    public static class TagBean {
        private int id;
        private String tagName;
        private int type;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
