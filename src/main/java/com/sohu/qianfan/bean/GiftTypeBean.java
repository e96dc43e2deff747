/*
 * Holds six gift lists in fixed slots type1 to type6, with plain getters and setters and one check
 * that looks across all six slots.
 */
package com.sohu.qianfan.bean;

public class GiftTypeBean {
    private GiftListBean type1;
    private GiftListBean type2;
    private GiftListBean type3;
    private GiftListBean type4;
    private GiftListBean type5;
    private GiftListBean type6;

    public GiftListBean getType1() {
        return type1;
    }

    public GiftListBean getType2() {
        return type2;
    }

    public GiftListBean getType3() {
        return type3;
    }

    public GiftListBean getType4() {
        return type4;
    }

    public GiftListBean getType5() {
        return type5;
    }

    public GiftListBean getType6() {
        return type6;
    }

    /**
     * Returns true when any single slot is null, not only when all are. For example, five slots
     * set and type6 unset still reads as empty, so false needs all six filled.
     */
    public boolean isEmpty() {
        return type1 == null || type2 == null || type3 == null || type4 == null || type5 == null || type6 == null;
    }

    public void setType1(GiftListBean type1) {
        this.type1 = type1;
    }

    public void setType2(GiftListBean type2) {
        this.type2 = type2;
    }

    public void setType3(GiftListBean type3) {
        this.type3 = type3;
    }

    public void setType4(GiftListBean type4) {
        this.type4 = type4;
    }

    public void setType5(GiftListBean type5) {
        this.type5 = type5;
    }

    public void setType6(GiftListBean type6) {
        this.type6 = type6;
    }
}
