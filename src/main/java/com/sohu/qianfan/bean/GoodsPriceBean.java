package com.sohu.qianfan.bean;

import android.widget.TextView;

import java.io.Serializable;

/**
 * One price entry. Numeric fields read 0 and timeName reads null when unset. GoodLevelBean adds a
 * label only for the slots it fills.
 */
public class GoodsPriceBean implements Serializable {
    private long coin;
    private int isUse;
    private String timeName;
    private int tl;
    private long oCoin;//原价
    // A VIP's price holds one price per time level: t4 a month, t5 a season, t7 a year.
    private GoodsPriceBean t4;
    private GoodsPriceBean t5;
    private GoodsPriceBean t7;

    public long getCoin() {
        return coin;
    }

    public int getIsUse() {
        return isUse;
    }

    public String getTimeName() {
        return timeName;
    }

    public int getTl() {
        return tl;
    }

    public long getoCoin() {
        return oCoin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public void setIsUse(int isUse) {
        this.isUse = isUse;
    }

    public void setTimeName(String timeName) {
        this.timeName = timeName;
    }

    public void setTl(int tl) {
        this.tl = tl;
    }

    public void setoCoin(long oCoin) {
        this.oCoin = oCoin;
    }

    /**
     * Shows the price in view: the coins, per duration when the price has one (e.g. "1000/30天").
     * Goods of type 4 and 5 are given to authenticated users only, and show their price alike.
     */
    public void showPrice(TextView view, int type) {
        view.setText(timeName == null || timeName.isEmpty() ? String.valueOf(coin) : coin + "/" + timeName);
    }

    public GoodsPriceBean getT4() {
        return t4;
    }

    public GoodsPriceBean getT5() {
        return t5;
    }

    public GoodsPriceBean getT7() {
        return t7;
    }
}
