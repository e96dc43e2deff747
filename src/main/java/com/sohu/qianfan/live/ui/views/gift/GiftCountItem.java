package com.sohu.qianfan.live.ui.views.gift;

/**
 * One row of the gift count popup: a preset count, or (count 0, custom true) the row that opens
 * the custom count input.
 */
public class GiftCountItem {

    public int count;
    public boolean custom;

    public GiftCountItem(int count, boolean custom) {
        this.count = count;
        this.custom = custom;
    }
}
