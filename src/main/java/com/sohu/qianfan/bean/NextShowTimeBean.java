package com.sohu.qianfan.bean;

/**
 * The anchor's announced next show time.
 */
public class NextShowTimeBean {

    private String customSt;

    public String getCustomSt() {
        return customSt;
    }
}
