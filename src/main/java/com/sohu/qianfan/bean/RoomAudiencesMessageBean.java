package com.sohu.qianfan.bean;

import java.util.List;

/**
 * Room audience list. hot is kept as a string, not a number.
 */
public class RoomAudiencesMessageBean {
    private List<RoomGuardsBean> audiences;
    private String hot;

    public List<RoomGuardsBean> getAudiences() {
        return audiences;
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
