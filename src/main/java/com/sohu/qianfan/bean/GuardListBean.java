package com.sohu.qianfan.bean;

/**
 * A guard the user can buy for an anchor: its goods id, price list and activity marks.
 */
public class GuardListBean {

    private int id;
    private GuardPriceListBean price;
    private ActType ext;

    public int getId() {
        return id;
    }

    public GuardPriceListBean getPrice() {
        return price;
    }

    public ActType getExt() {
        return ext;
    }
}
