/*
 * Treasure-dig result message: a type code, the won gifts, the first prize gift and blessing
 * progress.
 */
package com.sohu.qianfan.live.bean;

import java.util.List;

/**
 * 消息类：挖宝结果
 */
public class DiggerResult {

    public int type;//  5:三倍   6:两个免费(奖励给一个两倍) 20:生日礼物(10间房间挖过大礼)  其他值正常处理

    /**
     * One gift of a result; DiggerInit also uses it as its first prize gift.
     */
    public static class DiggerGift {
        public String img;
        public String giftId;// "giftId": "1581050",
        public String subject;// "subject": "达芬奇巧克力",
        public String auth;// "auth": "1"
        public int originalCoin;
        public int num; //本次赢了多少个
        public String img2;
        public int type;
        public int oCoin;
    }

    public List<DiggerGift> giftList;
    public DiggerGift firstPrizeGift;
    public int blessing;// 祝福收集进度: 四分之一
    public int addBlessing;
    public int blessingTotal; // 祝福需要收集到几个

}
