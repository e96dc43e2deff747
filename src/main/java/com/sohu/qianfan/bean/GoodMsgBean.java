/*
 * Holds up to six GoodPerBean entries in slots t1 to t6 with plain getters and setters. No
 * defaults are applied, so any slot never set stays null and each reader must check it before use.
 */
package com.sohu.qianfan.bean;

public class GoodMsgBean {
    private GoodPerBean t1;
    private GoodPerBean t2;
    private GoodPerBean t3;
    private GoodPerBean t4;
    private GoodPerBean t5;
    private GoodPerBean t6;

    public GoodPerBean getT1() {
        return t1;
    }

    public GoodPerBean getT2() {
        return t2;
    }

    public GoodPerBean getT3() {
        return t3;
    }

    public GoodPerBean getT4() {
        return t4;
    }

    public GoodPerBean getT5() {
        return t5;
    }

    public GoodPerBean getT6() {
        return t6;
    }

    public void setT1(GoodPerBean t1) {
        this.t1 = t1;
    }

    public void setT2(GoodPerBean t2) {
        this.t2 = t2;
    }

    public void setT3(GoodPerBean t3) {
        this.t3 = t3;
    }

    public void setT4(GoodPerBean t4) {
        this.t4 = t4;
    }

    public void setT5(GoodPerBean t5) {
        this.t5 = t5;
    }

    public void setT6(GoodPerBean t6) {
        this.t6 = t6;
    }
}
