/*
 * Holds an audience list, a hot value kept as a String, and auCount, which nothing here ties to
 * the list's size. The accessors only return or assign fields.
 */
package com.sohu.qianfan.bean;

import java.util.List;

public class RoomAudiencesMessageBean {
    /**
     * Null until setAudiences runs.
     */
    private List<RoomGuardsBean> audiences;
    private String hot;
    /** The room's audience count, as the older paged list reads it (cf. RoomAdminMessage.adCount). */
    private int auCount;

    public List<RoomGuardsBean> getAudiences() {
        return audiences;
    }

    public int getAuCount() {
        return auCount;
    }

    public void setAuCount(int auCount) {
        this.auCount = auCount;
    }

    public String getHot() {
        return hot;
    }

    public void setAudiences(List<RoomGuardsBean> audiences) {
        this.audiences = audiences;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }
}
