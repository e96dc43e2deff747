package com.sohu.qianfan.bean;

public class RandomGiftListMessageBean {


    /**
     * 第一类礼物
     */
    private GiftListMessageBean type1;
    /**
     * 第二类礼物
     *
     */
    private GiftListMessageBean type2;
    /**
     * 第三类礼物
     */
    private GiftListMessageBean type3;
    /**
     * 第四类礼物
     */
    private GiftListMessageBean type4;
    /**
     * 第五类礼物
     */
    private GiftListMessageBean type5;
    /**
     * 第六类礼物
     */
    private GiftListMessageBean type6;

    public GiftListMessageBean getType1() {
        return type1;
    }

    public void setType1(GiftListMessageBean type1) {
        this.type1 = type1;
    }

    public GiftListMessageBean getType3() {
        return type3;
    }

    public void setType3(GiftListMessageBean type3) {
        this.type3 = type3;
    }

    public GiftListMessageBean getType2() {
        return type2;
    }

    public void setType2(GiftListMessageBean type2) {
        this.type2 = type2;
    }

    public GiftListMessageBean getType5() {
        return type5;
    }

    public void setType5(GiftListMessageBean type5) {
        this.type5 = type5;
    }

    public GiftListMessageBean getType4() {
        return type4;
    }

    public void setType4(GiftListMessageBean type4) {
        this.type4 = type4;
    }

    public GiftListMessageBean getType6() {
        return type6;
    }

    public void setType6(GiftListMessageBean type6) {
        this.type6 = type6;
    }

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
