/*
 * Holds six independent GiftListBean slots, type1 through type6, each filled or left null on its
 * own. The accessors appear in the order 1, 3, 2, 5, 4, 6, and toString prints the slots in that
 * same order. No check ties the slots together, so any of them can be null.
 */
package com.sohu.qianfan.bean;

public class RandomGiftListMessageBean {


    /**
     * 第一类礼物
     */
    private GiftListBean type1;
    /**
     * 第二类礼物
     *
     */
    private GiftListBean type2;
    /**
     * 第三类礼物
     */
    private GiftListBean type3;
    /**
     * 第四类礼物
     */
    private GiftListBean type4;
    /**
     * 第五类礼物
     */
    private GiftListBean type5;
    /**
     * 第六类礼物
     */
    private GiftListBean type6;

    public GiftListBean getType1() {
        return type1;
    }

    public void setType1(GiftListBean type1) {
        this.type1 = type1;
    }

    public GiftListBean getType3() {
        return type3;
    }

    public void setType3(GiftListBean type3) {
        this.type3 = type3;
    }

    public GiftListBean getType2() {
        return type2;
    }

    public void setType2(GiftListBean type2) {
        this.type2 = type2;
    }

    public GiftListBean getType5() {
        return type5;
    }

    public void setType5(GiftListBean type5) {
        this.type5 = type5;
    }

    public GiftListBean getType4() {
        return type4;
    }

    public void setType4(GiftListBean type4) {
        this.type4 = type4;
    }

    public GiftListBean getType6() {
        return type6;
    }

    public void setType6(GiftListBean type6) {
        this.type6 = type6;
    }

    /**
     * Uses each slot's own toString, and an unset slot prints as "null"; the output order 1, 3, 2,
     * 5, 4, 6 follows the accessors, not the numbering.
     */
    @Override
    public String toString() {
        return "RandomGiftListMessageBean{" +
                "type1=" + type1 +
                ", type3=" + type3 +
                ", type2=" + type2 +
                ", type5=" + type5 +
                ", type4=" + type4 +
                ", type6=" + type6 +
                '}';
    }
}
