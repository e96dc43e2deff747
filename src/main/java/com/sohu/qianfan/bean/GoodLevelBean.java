/*
 * Keeps price entries per duration slot. Slots t4 to t7 and t13 have self-filling getters, while
 * t1 to t3 are read as stored. Reading a self-filling slot can change the object's state, and
 * whatever it creates is then serialized with the rest.
 */
package com.sohu.qianfan.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 该对象包含不同时长对应的价格信息
 */
public class GoodLevelBean implements Serializable {
    private GoodsPriceBean t1;
    private GoodsPriceBean t2;
    private GoodsPriceBean t3;
    private GoodsPriceBean t4;
    private GoodsPriceBean t5;
    private GoodsPriceBean t6;
    private GoodsPriceBean t7;
    private GoodsPriceBean t13;

    public GoodsPriceBean getT13() {
        // Creates an empty price on first read, so this getter and the other self-filling ones
        // never return null. The new object is stored, so later reads return the same instance
        // until a setter replaces it.
        if (t13 == null) {
            t13 = new GoodsPriceBean();
        }
        // Fills in a default duration label only when the name is null or empty. A name that came
        // from data or a setter is kept as it is.
        if (TextUtils.isEmpty(t13.getTimeName())) {
            t13.setTimeName("7天");
        }
        return t13;
    }

    public GoodsPriceBean getT4() {
        if (t4 == null) {
            t4 = new GoodsPriceBean();
        }
        if (TextUtils.isEmpty(t4.getTimeName())) {
            t4.setTimeName("一月");
        }
        return t4;
    }

    public GoodsPriceBean getT5() {
        if (t5 == null) {
            t5 = new GoodsPriceBean();
        }
        if (TextUtils.isEmpty(t5.getTimeName())) {
            t5.setTimeName("三月");
        }
        return t5;
    }

    public GoodsPriceBean getT6() {
        if (t6 == null) {
            t6 = new GoodsPriceBean();
        }
        if (TextUtils.isEmpty(t6.getTimeName())) {
            t6.setTimeName("六月");
        }
        return t6;
    }

    public GoodsPriceBean getT7() {
        if (t7 == null) {
            t7 = new GoodsPriceBean();
        }
        if (TextUtils.isEmpty(t7.getTimeName())) {
            t7.setTimeName("一年");
        }
        return t7;
    }

    /**
     * Unlike t4 to t7 and t13, slots t1 to t3 get no default and may return null.
     */
    public GoodsPriceBean getT1() {
        return t1;
    }

    public GoodsPriceBean getT2() {
        return t2;
    }

    public GoodsPriceBean getT3() {
        return t3;
    }

    public void setT1(GoodsPriceBean t1) {
        this.t1 = t1;
    }

    public void setT13(GoodsPriceBean t13) {
        this.t13 = t13;
    }

    public void setT2(GoodsPriceBean t2) {
        this.t2 = t2;
    }

    public void setT3(GoodsPriceBean t3) {
        this.t3 = t3;
    }

    public void setT4(GoodsPriceBean t4) {
        this.t4 = t4;
    }

    public void setT5(GoodsPriceBean t5) {
        this.t5 = t5;
    }

    public void setT6(GoodsPriceBean t6) {
        this.t6 = t6;
    }

    public void setT7(GoodsPriceBean t7) {
        this.t7 = t7;
    }
}
