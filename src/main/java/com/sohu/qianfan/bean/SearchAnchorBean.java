/*
 * Carries one anchor from a search result list: identity, room, level, fan and viewer counts,
 * avatar URLs and several status codes. Most getters and setters pass fields straight through. Two
 * getters reshape the stored value instead: getPush_type folds the integer room type into a
 * boolean, and getNickname decodes HTML in the name and writes the result back into the field.
 */
package com.sohu.qianfan.bean;

import android.text.Html;
import android.text.TextUtils;

/**
 * 搜索主播列表
 */
public class SearchAnchorBean {

    private int sunshine;
    private int id;
    private int lvcount;
    private int level;
    /**
     * The room id is kept as a string, while the anchor id is an int.
     */
    private String roomid;
    private int status;//0：    直播，1：未直播 2: 录播
    private String _version_;
    private String nickname;
    private String avatar;
    private String updatetime;
    private String smallhead_url;
    private String bighead_url;


    private int watcher_on_line;
    private int push_type;//1:  old type chat room; 2: new type chat room
    /**
     * Held as a long, unlike the other counts, which are int.
     */
    private long fan_count;
    private String uid;
    private int status_on_line;//  主播登陆状态，0-离线，1-挂起，2-在线
    private int status_in_live;// 主播直播状态，0-未开始，1-暂停，2-直播中
    private int is_lock;//0 is public,1 is private

    /**
     * Returns true for room types 2 and 3 and false for anything else. A bean set with 3 reads
     * true, while 1 or 0 reads false, and the raw integer cannot be read back through this getter.
     */
    public boolean getPush_type() {
        return 2 == push_type || 3 == push_type;
    }

    public void setPush_type(int push_type) {
        this.push_type = push_type;
    }

    public int getWatcher_on_line() {
        return watcher_on_line;
    }

    public void setWatcher_on_line(int ciewer_on_line) {
        this.watcher_on_line = ciewer_on_line;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int rank_level) {
        this.level = rank_level;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    /**
     * A null or empty name comes back untouched. Otherwise the HTML-decoded text replaces the
     * stored field, so each call decodes once more: a stored "&amp;lt;b&amp;gt;" reads "&lt;b&gt;"
     * on the first call and "<b>" on the second.
     */
    public String getNickname() {
        if (!TextUtils.isEmpty(nickname)) {
            nickname = Html.fromHtml(nickname).toString();
        }
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLvcount() {
        return lvcount;
    }

    public void setLvcount(int lvcount) {
        this.lvcount = lvcount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public long getFan_count() {
        return fan_count;
    }

    public void setFan_count(long fan_count) {
        this.fan_count = fan_count;
    }


    public int getSunshine() {
        return sunshine;
    }

    public void setSunshine(int sunshine) {
        this.sunshine = sunshine;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }

    public int getStatus_on_line() {
        return status_on_line;
    }

    public void setStatus_on_line(int status_on_line) {
        this.status_on_line = status_on_line;
    }

    public int getStatus_in_live() {
        return status_in_live;
    }

    public void setStatus_in_live(int status_in_live) {
        this.status_in_live = status_in_live;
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

    public String get_version_() {
        return _version_;
    }

    public void set_version_(String _version_) {
        this._version_ = _version_;
    }
}
