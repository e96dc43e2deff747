package com.sohu.qianfan.bean;

/**
 * An activity card of the home list: its picture and link, the players it has and the place in the\nanchor list it goes to.
 */
public class HomeActivitiesBean {

    private String picUrl;
    private String linkUrl;
    private int num;
    private int rankOrder;

    public String getPicUrl() {
        return picUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getNum() {
        return num;
    }

    public int getRankOrder() {
        return rankOrder;
    }
}
