/*
 * Holds the text, sender and avatar for one fly-screen animation, plus an optional type and level
 * for live-room messages. The nickname is stored raw and turned into plain text when read.
 */
package com.sohu.qianfan.bean;

import android.text.Html;
import android.text.TextUtils;

public class FlyScreenAnimBean {

    private String avatar;
    private String content;
    private String nickname;
    private boolean isCheap;
    private String type;
    private int level;
    private String anchorNickname;

    public FlyScreenAnimBean(String content, String nickname, boolean isCheap, String avatar) {
        this.content = content;
        this.nickname = nickname;
        this.isCheap = isCheap;
        this.avatar = avatar;
    }

    /**
     * Live-room form: type is the message's msgType ("5" fan, "6" vip, "7" confession), level the
     * sender's level.
     */
    public FlyScreenAnimBean(String content, String nickname, String type, String avatar, int level) {
        // Delegates to the four-argument form, so these instances start with isCheap false.
        this(content, nickname, false, avatar);
        this.type = type;
        this.level = level;
    }

    public String getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public String getAnchorNickname() {
        return anchorNickname;
    }


    public String getAvatar() {
        return avatar;
    }

    public boolean isCheap() {
        return isCheap;
    }

    public void setCheap(boolean cheap) {
        isCheap = cheap;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickname() {
        // Converts HTML in place and keeps the result, so "<b>Tom</b>" becomes "Tom", and later
        // calls run fromHtml again on the already plain text. Null or empty names come back
        // unchanged.
        if (!TextUtils.isEmpty(nickname)) {
            this.nickname = Html.fromHtml(nickname).toString();
        }
        return nickname;
    }

    /**
     * Stores the raw value; the next getNickname converts it again.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

}
