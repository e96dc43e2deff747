/*
 * Holds one home page label: its ID, name, picture URL and play count. It has plain accessors and
 * a toString that lists all four fields. The class also fixes the constant MORE_ID, which callers
 * can compare against tagId.
 */
package com.sohu.qianfan.bean;

/**
 * 首页中的标签数据
 */

public class HomePageLabelBean {
    // “更多”标签--ID
    public static final int MORE_ID = -99999;

    private int tagId;
    private String tagName;
    private String picUrl;
    private int playNum;

    public String getPicUrl() {
        return picUrl;
    }

    public int getPlayNum() {
        return playNum;
    }

    public int getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public String toString() {
        // Quotes the string fields but not the numbers, so a null name prints as 'null' inside
        // quotes.
        return "HomePageLabelBean{" +
                "tagId=" + tagId +
                ", tagName='" + tagName + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", playNum=" + playNum +
                '}';
    }
}
