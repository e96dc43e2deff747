/*
 * Holds the mall's list of commodity categories together with the userIxviNia amount, both read
 * and written through plain accessors.
 */
package com.sohu.qianfan.modules.ixvinia.bean;

import java.util.List;

/**
 * 金豆商城
 */
public class GoldCoinMall {
    /**
     * Null until setItems runs. setItems keeps the given list object itself.
     */
    private List<CommodityCategory> items;

    private int userIxviNia;

    public List<CommodityCategory> getItems() {
        return items;
    }

    public void setItems(List<CommodityCategory> items) {
        this.items = items;
    }


    public int getUserIxviNia() {
        return userIxviNia;
    }

    public void setUserIxviNia(int userIxviNia) {
        this.userIxviNia = userIxviNia;
    }
}
