/*
 * Wraps a single GuardMessageBean in slot t1, with a getter, a setter and a toString that prints
 * the slot, or null when unset.
 */
package com.sohu.qianfan.bean;

public class GuardPriceTypeBean {
    private GuardMessageBean t1;

    public GuardMessageBean getT1() {
        return t1;
    }

    public void setT1(GuardMessageBean t1) {
        this.t1 = t1;
    }

    @Override
    public String toString() {
        return "GuardPriceTypeBean{" +
                "t1=" + t1 +
                '}';
    }
}
