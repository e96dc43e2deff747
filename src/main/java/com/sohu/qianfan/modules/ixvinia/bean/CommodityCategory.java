/*
 * Groups one named category with its list of Commodity items; getItems hands back the stored
 * ArrayList itself, so changes through it change this object.
 */
package com.sohu.qianfan.modules.ixvinia.bean;

import java.util.ArrayList;

/**
 * 金豆商城的一个分类及其商品
 */
public class CommodityCategory {

    private String category;
    private ArrayList<Commodity> items;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public ArrayList<Commodity> getItems() {
        return items;
    }

    public void setItems(ArrayList<Commodity> items) {
        this.items = items;
    }
}
