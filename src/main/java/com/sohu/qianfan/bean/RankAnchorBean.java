/*
 * A ranking entry holding fan and online-watcher counts, head-image URLs, ids, level and live
 * flags, accessed through getters and setters. Only getNickname transforms data on the way out;
 * every other accessor returns or assigns its field as stored.
 */
package com.sohu.qianfan.bean;

import android.text.Html;
import android.text.TextUtils;

public class RankAnchorBean {

    private long fanCount, watcherOnLine;

    private String smallHeadUrl, nickname, roomId, bigHeadUrl, uid, avatar;

    private int level, roomPushType;

    private int isInLive;

    /**
     * Returns the nickname with its HTML decoded, leaving the field as stored. Null or empty names
     * are returned unchanged.
     */
    public String getNickname() {
        if (!TextUtils.isEmpty(nickname)) {
            // Html.fromHtml parses entities and tags, and toString keeps only the text. A stored
            // "A&amp;B" comes back as "A&B", and "<b>Ann</b>" comes back as "Ann". The parsing is
            // redone on every call.
            return Html.fromHtml(nickname).toString();
        }
        return nickname;
    }

    /**
     * Assigns bigHeadUrl exactly as setBigHeadUrl does.
     */
    public void bigHeadUrl(String bigHeadUrl) {
        this.bigHeadUrl = bigHeadUrl;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBigHeadUrl() {
        return bigHeadUrl;
    }

    public long getFanCount() {
        return fanCount;
    }

    public int getIsInLive() {
        return isInLive;
    }

    public int getLevel() {
        return level;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getRoomPushType() {
        return roomPushType;
    }

    public String getSmallHeadUrl() {
        return smallHeadUrl;
    }

    public String getUid() {
        return uid;
    }

    public long getWatcherOnLine() {
        return watcherOnLine;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBigHeadUrl(String bigHeadUrl) {
        this.bigHeadUrl = bigHeadUrl;
    }

    public void setFanCount(long fanCount) {
        this.fanCount = fanCount;
    }

    public void setIsInLive(int isInLive) {
        this.isInLive = isInLive;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Stores the name raw, so when it contains HTML, getNickname can return different text than
     * was passed in.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomPushType(int roomPushType) {
        this.roomPushType = roomPushType;
    }

    public void setSmallHeadUrl(String smallHeadUrl) {
        this.smallHeadUrl = smallHeadUrl;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWatcherOnLine(long watcherOnLine) {
        this.watcherOnLine = watcherOnLine;
    }
}
