/*
 * Carries one recharge order's values: two price texts, a money amount, an activity mark, a coin
 * count and an anchor id, each read and changed through its getter and setter.
 */
package com.sohu.qianfan.bean;

public class OrderMoneyBean {
    private String hubi;
    private String rmb;
    private long money;
    private int activity;
    private long fanbi;
    /**
     * The anchor a familiar-people room order (activity 99) is for.
     */
    private String anchorId;

    /**
     * money arrives as an int and is widened to long; anchorId stays null until setAnchorId is
     * called.
     */
    public OrderMoneyBean(String hubi, String rmb, int money, int activity,long fanbi) {
        this.hubi = hubi;
        this.rmb = rmb;
        this.money = money;
        this.activity = activity;
        this.fanbi = fanbi;
    }

    /**
     * A recharge good: its price text, amount, activity mark and coins.
     */
    public OrderMoneyBean(String rmb, long money, int activity, long fanbi) {
        // Passes 0 and then overwrites money, since the other constructor takes only an int; e.g.
        // ("6", 600, 0, 60) leaves hubi null, rmb "6", money 600, fanbi 60.
        this(null, rmb, 0, activity, fanbi);
        this.money = money;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public String getHubi() {
        return hubi;
    }

    public void setHubi(String hubi) {
        this.hubi = hubi;
    }

    public String getRmb() {
        return rmb;
    }

    public void setRmb(String rmb) {
        this.rmb = rmb;
    }

    public int getActivity() {
        return activity;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }

    public long getFanbi() {
        return fanbi;
    }

    public void setFanbi(long fanbi) {
        this.fanbi = fanbi;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }
}
