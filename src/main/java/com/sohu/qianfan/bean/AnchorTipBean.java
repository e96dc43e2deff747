package com.sohu.qianfan.bean;

/**
 * A tip shown to the anchor when the show starts: tip is 1 when there is one.
 */
public class AnchorTipBean {

    private int tip;
    private String content;

    public int getTip() {
        return tip;
    }

    public String getContent() {
        return content;
    }
}
