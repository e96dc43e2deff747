/*
 * Turns a gift sequence-hit room broadcast into display data. It computes the hit's total coin
 * value and maps it to one of four tiers, and each tier picks a show duration.
 */
package com.sohu.qianfan.bean;

import com.sohu.qianfan.utils.TextWidthUtils;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;


import java.util.List;

public class GiftHitBean {

    public String userId; // 用户ID
    public String nickName; // 用户昵称
    public String avatar; // 用户头像

    public String giftId; // 礼物ID
    public String giftType; // 礼物类型
    public String hitCount; //连击数
    public String maxHitCount; // 最大连击数
    public int amount; // 增量
    public String bCount; //连击批次
    public int totalValue;

    public List<String> countsArray;

    public GiftHitBean(CustomRoomBroadcastMessage.GiftSequenceHitBroadcast bean) {
        this.userId = bean.userId;
        this.nickName = bean.nickname;
        this.avatar = bean.avatar;
        this.giftId = bean.giftId;
        this.hitCount = bean.hitCount;
        this.bCount = bean.bCount;
        this.giftType = bean.giftType;
        this.amount = bean.amount;
        this.maxHitCount = bean.hitCount;
        // A non-numeric hit count counts as 1, and a non-numeric coin leaves totalValue at 0;
        // hitCount '5' with coin '2000' gives 10000.
        int hitCount=1;
        if(TextWidthUtils.isNumeric(this.hitCount)){
            hitCount=Integer.parseInt(this.hitCount);
        }
        if(TextWidthUtils.isNumeric(bean.coin)){
            totalValue=hitCount*Integer.parseInt(bean.coin);
        }
    }

    /**
     * Tier bounds are upper-exclusive: 9999 is tier 1, 10000 is tier 2, 50000 is tier 3, and
     * 500000 or more is tier 4.
     */
    public int getGiftSection(){
        if(totalValue<10000){
            return 1;
        }else if(totalValue<50000){
            return 2;
        }else if(totalValue<500000){
            return 3;
        }
        return 4;
    }

    /**
     * When isMySelf is true, tiers 1 to 3 get shorter times; tier 4 returns 10000 either way.
     */
    public long getShowDuration(boolean isMySelf){
       int gift_section = getGiftSection();
        switch (gift_section){
            case 1:
                return isMySelf ? 1500 : 3000;
            case 2:
                return isMySelf ? 3000 : 5000;
            case 3:
                return isMySelf ? 5000 : 8000;
            default:
                return 10000;
        }
    }
}
