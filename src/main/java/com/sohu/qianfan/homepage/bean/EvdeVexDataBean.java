package com.sohu.qianfan.homepage.bean;

/**
 * 值得关注的主播 data 中最新，热门，订阅等
 */
public class EvdeVexDataBean {


    /**
     * Holds the hot, newest and order anchor sections. Each section is its own bean with an anchor
     * list.
     */
    public EvdeVexHotDataBean evdeVexHot;
    public EvdeVexNewDataBean evdeVexNew;
    public EvdeVexOrderDataBean evdeVexOrder;

    public EvdeVexHotDataBean getEvdeVexHot() {
        return evdeVexHot;
    }

    public EvdeVexNewDataBean getEvdeVexNew() {
        return evdeVexNew;
    }

    public EvdeVexOrderDataBean getEvdeVexOrder() {
        return evdeVexOrder;
    }

    public void setEvdeVexHot(EvdeVexHotDataBean evdeVexHot) {
        this.evdeVexHot = evdeVexHot;
    }

    public void setEvdeVexNew(EvdeVexNewDataBean evdeVexNew) {
        this.evdeVexNew = evdeVexNew;
    }

    public void setEvdeVexOrder(EvdeVexOrderDataBean evdeVexOrder) {
        this.evdeVexOrder = evdeVexOrder;
    }
}
