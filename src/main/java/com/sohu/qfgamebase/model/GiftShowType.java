/*
 * Mystery-box display flags are packed into decimal digits: units for hit, tens for luxury and
 * hundreds for combine. The constructor splits an int into three "1"/"0" strings, and getShowType
 * adds them back into a code. The static helpers test one digit of a raw code without creating an
 * instance.
 */
package com.sohu.qfgamebase.model;

import android.text.TextUtils;

/**
 * 神秘盒展示类型
 * hit -- 1:命中 0:不命中
 * luxury -- 1:豪华  0:非豪华
 * combine -- 1:合体  0:非合体
 */

public class GiftShowType {

    public static final int TYPE_HIT = 1;
    public static final int TYPE_LUXURY = 10;
    public static final int TYPE_COMBINE = 100;

    private String hit;
    private String luxury;
    private String combine;


    /**
     * 按十进制各位解析，非1的位为0
     */
    public GiftShowType(int type) {
        // Each digit is compared with 1, and any other digit counts as 0; 21 gives hit "1" and
        // luxury "0" because its tens digit is 2.
        this.hit = (type / TYPE_HIT) % 10 == 1 ? "1" : "0";
        this.luxury = (type / TYPE_LUXURY) % 10 == 1 ? "1" : "0";
        this.combine = (type / TYPE_COMBINE) % 10 == 1 ? "1" : "0";
    }

    /**
     * Only the constant for each flag equal to "1" is added, so the result holds just 0/1 digits;
     * hit "1", luxury "0" and combine "1" give 101.
     */
    public int getShowType() {
        int magicType = 0;
        if (TextUtils.equals(hit, "1")) {
            magicType += TYPE_HIT;
        }
        if (TextUtils.equals(luxury, "1")) {
            magicType += TYPE_LUXURY;
        }
        if (TextUtils.equals(combine, "1")) {
            magicType += TYPE_COMBINE;
        }
        return magicType;
    }

    /**
     * 判断是否命中
     */
    public static boolean isHit(int type) {
        return ((type / TYPE_HIT) % 10 == 1);
    }

    /**
     * 豪华礼物
     */
    public static boolean isLuxury(int type) {
        return ((type / TYPE_LUXURY) % 10 == 1);
    }

    /**
     * 合体礼物
     */
    public static boolean isCombine(int type) {
        return ((type / TYPE_COMBINE) % 10 == 1);
    }
}
