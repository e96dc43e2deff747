/*
 * Holds one gift award: its id, name, count and image URL, all as strings.
 */
package com.sohu.qianfan.live.module.meteor;

/**
 * 流星雨礼物奖励信息.
 */

public class MeteorAwardBean {
    public String giftId;
    public String giftName;
    public String giftNum;
    public String giftUrl;
}
