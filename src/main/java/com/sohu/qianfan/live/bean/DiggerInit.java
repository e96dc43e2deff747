package com.sohu.qianfan.live.bean;

import java.util.List;

/**
 * 挖宝初始化数据
 */
public class DiggerInit {

    /**
     * One entry of boxList.
     */
    public static class Box {
        // "id":"11"
        public int id;
        // "subject":"12祝福"
        public String subject;
        // "coin":"0",
        public int coin;
        // "bean":"12000.00"
        public int bean;
    }

    public List<Box> boxList;// 盒子
    /**
     * Progress counts toward blessingTotal. With a total of 4, a value of 1 is one quarter.
     */
    public int blessing;// 祝福收集进度: 四分之一
    // "blessingTotal":"4"   祝福需要收集到几个
    public int blessingTotal;
    // "firstPrizeGift":{}    大礼物
    public DiggerResult.DiggerGift firstPrizeGift;
}
