/*
 * Groups guard prices in four slots, t4 to t7, each a GuardPriceBean that stays null until its
 * setter is called.
 */
package com.sohu.qianfan.bean;

public class GuardPriceListBean {
    private GuardPriceBean t4;
    private GuardPriceBean t5;
    private GuardPriceBean t6;
    private GuardPriceBean t7;

    public GuardPriceBean getT4() {
        return t4;
    }

    public GuardPriceBean getT5() {
        return t5;
    }

    public GuardPriceBean getT6() {
        return t6;
    }

    public GuardPriceBean getT7() {
        return t7;
    }

    public void setT4(GuardPriceBean t4) {
        this.t4 = t4;
    }

    public void setT5(GuardPriceBean t5) {
        this.t5 = t5;
    }

    public void setT6(GuardPriceBean t6) {
        this.t6 = t6;
    }

    public void setT7(GuardPriceBean t7) {
        this.t7 = t7;
    }

    @Override
    public String toString() {
        // String concatenation prints "null" for an unset slot instead of throwing, so this works
        // with any mix of slots filled. Slots that are set print through GuardPriceBean.toString.
        return "GuardPriceListBean{" +
                "t4=" + t4 +
                ", t5=" + t5 +
                ", t6=" + t6 +
                ", t7=" + t7 +
                '}';
    }
}
