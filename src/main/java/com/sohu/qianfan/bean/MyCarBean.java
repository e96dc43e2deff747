/*
 * Holds one car of the backpack: the goods it is, its price in coins, its start and end, a status,
 * two default flags and a time level. Only isDefault has a setter, so marking the car in use
 * changes this object in place while the other fields stay as received.
 */
package com.sohu.qianfan.bean;

/**
 * A car in the user's backpack: the goods it is, its validity and whether it is the one in use.
 */
public class MyCarBean {

    private int id;
    private int goodsId;
    private String subject;
    private String img;
    private long coin;
    private String start;
    private String end;
    private int status;
    /**
     * An int flag, not a boolean; the values it may take are not checked here.
     */
    private int isDefault;
    private int isSetDefault;
    private int timeLevel;

    public int getId() {
        return id;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getSubject() {
        return subject;
    }

    public String getImg() {
        return img;
    }

    public long getCoin() {
        return coin;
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

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int getIsSetDefault() {
        return isSetDefault;
    }

    public int getTimeLevel() {
        return timeLevel;
    }
}
