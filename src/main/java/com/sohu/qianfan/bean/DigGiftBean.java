/*
 * Read-only record of one dug gift: fifteen fields, each exposed by a getter and none by a setter,
 * with ext and appShowType as nested objects that stay null when absent.
 */
package com.sohu.qianfan.bean;

/**
 * A gift the treasure dig gives, as the dig reply lists it; GiftBean(DigGiftBean) turns it\ninto a gift of the panel.
 */
public class DigGiftBean {

    private int giftId;
    private int auth;
    private String subject;
    private String img;
    private String wUrl;
    /**
     * Coin amounts and maxNum are long, unlike the int counts, so values past the int range still
     * fit.
     */
    private long coin;
    private long originalCoin;
    private long maxNum;
    private int isR;
    private int time;
    private int num;
    private GiftBeanExt ext;
    private GiftShowType appShowType;
    private int type;
    private int timelevel;

    public int getGiftId() {
        return giftId;
    }

    public int getAuth() {
        return auth;
    }

    public String getSubject() {
        return subject;
    }

    public String getImg() {
        return img;
    }

    /**
     * Named getwUrl with the field's lower-case w, not getWUrl; callers must use this exact name.
     */
    public String getwUrl() {
        return wUrl;
    }

    public long getCoin() {
        return coin;
    }

    public long getOriginalCoin() {
        return originalCoin;
    }

    public long getMaxNum() {
        return maxNum;
    }

    public int getIsR() {
        return isR;
    }

    public int getTime() {
        return time;
    }

    public int getNum() {
        return num;
    }

    public GiftBeanExt getExt() {
        return ext;
    }

    public GiftShowType getAppShowType() {
        return appShowType;
    }

    public int getType() {
        return type;
    }

    public int getTimelevel() {
        return timelevel;
    }
}
