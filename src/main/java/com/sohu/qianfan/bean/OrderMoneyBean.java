package com.sohu.qianfan.bean;

public class OrderMoneyBean {
    private String hubi;
    private String rmb;
    private int money;
    private int activity;
    private long fanbi;

    /**
     * Arguments are positional. hubi and rmb are both String, so swapping them still compiles.
     */
    public OrderMoneyBean(String hubi, String rmb, int money, int activity,long fanbi) {
        this.hubi = hubi;
        this.rmb = rmb;
        this.money = money;
        this.activity = activity;
        this.fanbi = fanbi;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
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
}
