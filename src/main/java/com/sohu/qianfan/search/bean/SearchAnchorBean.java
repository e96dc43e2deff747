/*
 * Holds one anchor from search results as plain fields with getters and setters. Two getters do
 * more than return a field: getNickname decodes HTML markup in the stored name, and getPush_type
 * turns the numeric code into a boolean. SearchAnchorAdapter reads status_in_live and is_focus as
 * flags where only 1 means yes.
 */
package com.sohu.qianfan.search.bean;

import android.text.Html;
import android.text.TextUtils;

/**
 * SearchAnchor
 * 搜索结果中主播数据
 */
public class SearchAnchorBean {

    private String _version_;
    private String uid;
    private String nickname;
    private int id;
    private String roomid;
    /**
     * 1 means live now; SearchAnchorAdapter shows the live badge only for that value.
     */
    private int status_in_live;
    private int status_on_line;
    private String avatar;
    /**
     * A long, so large follower totals do not overflow before they are formatted for display.
     */
    private long fan_count;
    private int level;
    private int mic;
    private int lvcount;
    private String smallhead_url;
    private String bighead_url;
    private int watcher_on_line;
    private int charge;
    private String updatetime;
    /**
     * 1 means the current user already follows this anchor; any other value counts as not
     * followed.
     */
    private int is_focus;
    private int push_type;
    private int is_lock;
    private int status;
    private int pk;
    private int sunshine;

    public String get_version_() {
        return _version_;
    }

    public void set_version_(String _version_) {
        this._version_ = _version_;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        // Null or empty is returned as is. Otherwise the HTML-decoded text is returned and the
        // field keeps the raw text.
        if (!TextUtils.isEmpty(nickname)) {
            //HTML形式的昵称解码为普通字串
            return Html.fromHtml(nickname).toString();
        }
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public int getStatus_in_live() {
        return status_in_live;
    }

    public void setStatus_in_live(int status_in_live) {
        this.status_in_live = status_in_live;
    }

    public int getStatus_on_line() {
        return status_on_line;
    }

    public void setStatus_on_line(int status_on_line) {
        this.status_on_line = status_on_line;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getFan_count() {
        return fan_count;
    }

    public void setFan_count(long fan_count) {
        this.fan_count = fan_count;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMic() {
        return mic;
    }

    public int getLvcount() {
        return lvcount;
    }

    public void setLvcount(int lvcount) {
        this.lvcount = lvcount;
    }

    public String getSmallhead_url() {
        return smallhead_url;
    }

    public void setSmallhead_url(String smallhead_url) {
        this.smallhead_url = smallhead_url;
    }

    public String getBighead_url() {
        return bighead_url;
    }

    public void setBighead_url(String bighead_url) {
        this.bighead_url = bighead_url;
    }

    public int getWatcher_on_line() {
        return watcher_on_line;
    }

    public void setWatcher_on_line(int watcher_on_line) {
        this.watcher_on_line = watcher_on_line;
    }

    public int getCharge() {
        return charge;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public int getIs_focus() {
        return is_focus;
    }

    public void setIs_focus(int is_focus) {
        this.is_focus = is_focus;
    }

    /**
     * Reports a boolean, not the stored int: codes 2 and 3 give true, while 0, 1 or any other code
     * gives false.
     */
    public boolean getPush_type() {
        return 2 == push_type || 3 == push_type;
    }

    public void setPush_type(int push_type) {
        this.push_type = push_type;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPk() {
        return pk;
    }

    public int getSunshine() {
        return sunshine;
    }

    public void setSunshine(int sunshine) {
        this.sunshine = sunshine;
    }

}
