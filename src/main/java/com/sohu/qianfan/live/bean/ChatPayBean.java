/*
 * Plain data of anchor level, wealth rankings, the user's star shield value and the amount sent
 * today.
 */
package com.sohu.qianfan.live.bean;

public class ChatPayBean {
    public int level;               // 主播等级
    public String coin7day;         // 7日富豪
    public String coinSum;          // 富豪排行

    public int protectNum;          // 用户星盾值
    public String todayBean;        // 用户已送金额
}
