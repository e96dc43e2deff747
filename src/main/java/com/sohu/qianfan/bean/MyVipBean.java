package com.sohu.qianfan.bean;

/**
 * A VIP card in the user's backpack: the goods it is, its length in days and its validity.
 */
public class MyVipBean {

    private int goodsId;
    private String subject;
    private long coin;
    private int day;
    private String start;
    private String end;
    private int status;
    private int timeLevel;

    public int getGoodsId() {
        return goodsId;
    }

    public String getSubject() {
        return subject;
    }

    public long getCoin() {
        return coin;
    }

    public int getDay() {
        return day;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public int getStatus() {
        return status;
    }

    public int getTimeLevel() {
        return timeLevel;
    }
}
