/*
 * Holds a gift's extra flags as strings, where '1' means set, and getType reduces them to one
 * display category.
 */
package com.sohu.qianfan.bean;

import android.text.TextUtils;

public class GiftBeanExt {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_HUODONG = 1;
    public static final int TYPE_NEW = 2;
    public static final int TYPE_WEEKLY = 3;
    public static final int TYPE_HOT = 4;
    public static final int TYPE_YEAR= 5;
    public String huodong; // 是否活动专属礼物 1是 0不是
    public String isnew;
    public String weekly;
    public String hot;
    public String year;//1是 0不是
    public String eleven;
    /**
     * Checks the flags in a fixed priority: huodong, then isnew, weekly and hot. A gift flagged
     * both huodong and hot therefore reports TYPE_HUODONG. year and eleven are never considered
     * here.
     */
    public int getType() {
        if (TextUtils.equals(huodong, "1")) {
            return TYPE_HUODONG;
        } else if (TextUtils.equals(isnew, "1")) {
            return TYPE_NEW;
        } else if (TextUtils.equals(weekly, "1")) {
            return TYPE_WEEKLY;
        } else if (TextUtils.equals(hot, "1")) {
            return TYPE_HOT;
        } else {
            return TYPE_NONE;
        }
    }

    /**
     * Turns each getter's value into a string by concatenation; a null ext leaves every flag null,
     * which getType reads as TYPE_NONE.
     */
    public GiftBeanExt(ExtraAttr ext) {
        if (ext != null) {
            huodong = ext.getHuodong() + "";
            isnew = ext.getIsnew() + "";
            weekly = ext.getWeekly() + "";
            hot = ext.getHot() + "";
        }
    }

    public GiftBeanExt() {

    }

    public boolean getYearType(){
        return TextUtils.equals(year, "1");
    }
    /**
     * Returns this so the call can be chained right after construction.
     */
    public GiftBeanExt initHuoDong() {
        huodong="1";
        return this;
    }
}
