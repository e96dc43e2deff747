/*
 * Groups two RankWeekStarBean lists, one for fans and one for anchors, with a long timestamp, from
 * and to date strings and an int uiStyle, all behind plain getters and setters. Nothing here
 * parses the dates, links them to the timestamp or checks uiStyle against its documented values.
 */
package com.sohu.qianfan.bean;

import java.util.List;

public class RankWeekStarMessageBean {

    private long timestamp;
    private String toDate;
    private String fromDate;
    /**
     * Either list stays null until its setter runs, so readers must handle null as well as empty.
     */
    private List<RankWeekStarBean> fansRank;
    private List<RankWeekStarBean> anchorRank;
    /**
     * 0：不显示
     * 1：显示
     */
    private int uiStyle;

    public List<RankWeekStarBean> getAnchorRank() {
        return anchorRank;
    }

    public List<RankWeekStarBean> getFansRank() {
        return fansRank;
    }

    public String getFromDate() {
        return fromDate;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getToDate() {
        return toDate;
    }

    public int getUiStyle() {
        return uiStyle;
    }

    public void setAnchorRank(List<RankWeekStarBean> anchorRank) {
        this.anchorRank = anchorRank;
    }

    public void setFansRank(List<RankWeekStarBean> fansRank) {
        this.fansRank = fansRank;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setUiStyle(int uiStyle) {
        this.uiStyle = uiStyle;
    }
}
