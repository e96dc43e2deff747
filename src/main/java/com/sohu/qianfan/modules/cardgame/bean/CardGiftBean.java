/*
 * Read-only description of one gift card: id, type, name, picture, unit, coin text and a rare
 * value, with getters only.
 */
package com.sohu.qianfan.modules.cardgame.bean;

public class CardGiftBean {

    /**
     * The string fields start as "", so their getters give empty text rather than null when
     * nothing assigned them.
     */
    private String giftId = "";
    private int giftType;
    private String giftName = "";
    private String pic = "";
    private String unit = "";
    private String coin = "";
    /**
     * CardViewBean treats only the value 1 as rare.
     */
    private int rare;

    public String getCoin() {
        return coin;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getGiftType() {
        return giftType;
    }

    public String getPic() {
        return pic;
    }

    public int getRare() {
        return rare;
    }

    public String getUnit() {
        return unit;
    }
}
