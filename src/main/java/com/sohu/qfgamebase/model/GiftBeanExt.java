/*
 * Holds a gift's tag flags as strings in which only "1" means set. getType collapses the four tag
 * flags into one code using a fixed priority, and getYearType reads the ticket flag separately.
 */
package com.sohu.qfgamebase.model;

import android.text.TextUtils;

/**
 * 礼物定义其他类型
 */

public class GiftBeanExt {

    /**
     * getType never returns TYPE_YEAR; the year flag is read only through getYearType.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_HUODONG = 1;
    public static final int TYPE_NEW = 2;
    public static final int TYPE_WEEKLY = 3;
    public static final int TYPE_HOT = 4;
    public static final int TYPE_YEAR = 5;
    /**
     * 是否为活动礼物，1-是
     */
    private String huodong;
    /**
     * 是否为新品标签礼物，1-是
     */
    private String isnew;
    /**
     * 是否为周榜礼物，1-是
     */
    private String weekly;
    /**
     * 是否为热门标签礼物，1-是
     */
    private String hot;
    private String year;

    /**
     * 转换为{@link #TYPE_NONE}, {@link #TYPE_HUODONG}, {@link #TYPE_NEW}, {@link #TYPE_WEEKLY}, {@link #TYPE_HOT}
     *
     * @return 对应数据类型
     */
    public int getType() {
        // The priority is huodong, then isnew, then weekly, then hot; if isnew and hot are both
        // "1", the result is TYPE_NEW. A null or any value other than "1" counts as unset.
        return TextUtils.equals(huodong, "1")
                ? TYPE_HUODONG : TextUtils.equals(isnew, "1")
                ? TYPE_NEW : TextUtils.equals(weekly, "1")
                ? TYPE_WEEKLY : TextUtils.equals(hot, "1")
                ? TYPE_HOT : TYPE_NONE;
    }

    /**
     * 是否为礼券
     */
    public boolean getYearType() {
        // TextUtils.equals tolerates null, so a missing year flag yields false.
        return TextUtils.equals(year, "1") ? true : false;
    }
}
