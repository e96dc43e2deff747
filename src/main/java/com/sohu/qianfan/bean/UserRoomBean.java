/*
 * Holds per-room user state in four private fields with plain getters and setters. ifFocusAnchor
 * is kept as a String rather than a boolean.
 */
package com.sohu.qianfan.bean;

public class UserRoomBean {
    private String ifFocusAnchor;
    private String token;
    /**
     * Reads 0 until setFanLvl is called; no range is enforced.
     */
    private int fanLvl;
    private String fansTitle;

    public String getIfFocusAnchor() {
        return ifFocusAnchor;
    }

    public void setIfFocusAnchor(String ifFocusAnchor) {
        this.ifFocusAnchor = ifFocusAnchor;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getFanLvl() {
        return fanLvl;
    }

    public void setFanLvl(int fanLvl) {
        this.fanLvl = fanLvl;
    }

    public String getFansTitle() {
        return fansTitle;
    }

    public void setFansTitle(String fansTitle) {
        this.fansTitle = fansTitle;
    }
}
