package com.sohu.qianfan.bean;

/**
 * The anchor's share card.
 */
public class AnchorCardBean {

    private String smallCover;

    public String getSmallCover() {
        return smallCover;
    }
}
