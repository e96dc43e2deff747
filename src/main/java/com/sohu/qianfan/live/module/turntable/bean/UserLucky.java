/*
 * A user's prize record, listed on the award page and updated when the prize is claimed.
 */
package com.sohu.qianfan.live.module.turntable.bean;

import app.util2.TimeUtils;

public class UserLucky {

    public String id;
    public String giftName;
    public String giftImg;
    public String giftBigImg;
    public int giftCoin;
    public int giftNum;
    public int giftType;
    public String createTime;
    public int status;
    public UserAddress userAddr;

    /**
     * Copies a fresh draw, stamps the current time and sets status 0, the only status that opens
     * the claim dialog; lucky.giftItem must be non-null.
     */
    public UserLucky(LuckyResult lucky) {
        id = lucky.luckyId;
        createTime = TimeUtils.formatWithPattern("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
        giftName = lucky.giftItem.name;
        giftCoin = lucky.giftItem.coin;
        giftNum = lucky.giftItem.num;
        giftImg = lucky.giftItem.img;
        giftBigImg = lucky.giftItem.bigImg;
        giftType = lucky.giftItem.type;
        status = 0;
    }


    public boolean isDeal() {
        return status == 3 || status == 4;
    }
}
