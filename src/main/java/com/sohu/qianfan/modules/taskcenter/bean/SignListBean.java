/*
 * Holds the task center's sign-in state as plain fields filled through setters, with a nested
 * GiftBean for each day's reward; no method computes or checks anything.
 */
package com.sohu.qianfan.modules.taskcenter.bean;

import java.util.List;

/**
 * 签到信息：days 已连续签到天数，check 为 1 表示今天已签到，gifts 为各天奖励
 */
public class SignListBean {
    /**
     * Both counters start at 0 until set; nothing here ties days to the number of gifts or to
     * check.
     */
    private int days;
    private int check;
    /**
     * gold and goldContent are stored separately; nothing here builds one from the other.
     */
    private int gold;
    private String goldContent;
    private boolean diamondVip;
    /**
     * Null until set; getGifts returns this list itself, so changes to it change this object.
     */
    private List<GiftBean> gifts;

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public String getGoldContent() {
        return goldContent;
    }

    public void setGoldContent(String goldContent) {
        this.goldContent = goldContent;
    }

    public boolean isDiamondVip() {
        return diamondVip;
    }

    public void setDiamondVip(boolean diamondVip) {
        this.diamondVip = diamondVip;
    }

    public List<GiftBean> getGifts() {
        return gifts;
    }

    public void setGifts(List<GiftBean> gifts) {
        this.gifts = gifts;
    }

    /**
     * 连续签到第 days 天的奖励
     */
    public static class GiftBean {
        private int days;
        private String giftName;
        private String title;

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public String getGiftName() {
            return giftName;
        }

        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
