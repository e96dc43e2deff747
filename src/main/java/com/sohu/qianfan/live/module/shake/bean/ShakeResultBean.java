/*
 * Holds the outcome of one shake in public fields: the result id the claim dialogs submit, gift
 * details, coins, status codes and an expiry notice.
 */
package com.sohu.qianfan.live.module.shake.bean;

/**
 * desc 摇一摇摇动结果
 *
 */

public class ShakeResultBean {
    public int status;
    public int giftType;
    /*摇一摇id*/
    public int resultId;
    public int shakeStatus;
    /*礼物名字*/
    public String giftName;
    /*礼物Id*/
    public int giftId;
    public int coin;
    /*礼物信息字段*/
    public String content;
    /*礼物image*/
    public String giftImg;
    /*过期信息呈现*/
    public String expireContent;
    public String createtime;
}
