/*
 * Groups the three sections of the followed-anchors data (newest, hot and booked), each as its own
 * bean. The fields are public and also have getters and setters, so both routes read and write the
 * same values. A section that was never set stays null.
 */
package com.sohu.qianfan.homepage.bean;

/**
 * 值得关注的主播 data 中最新，热门，订阅等
 */
public class WorthDataBean {


    public WorthHotDataBean evdeVexHot;
    public WorthNewDataBean evdeVexNew;
    public WorthOrderDataBean evdeVexOrder;

    public WorthHotDataBean getEvdeVexHot() {
        return evdeVexHot;
    }

    public WorthNewDataBean getEvdeVexNew() {
        return evdeVexNew;
    }

    public WorthOrderDataBean getEvdeVexOrder() {
        return evdeVexOrder;
    }

    public void setEvdeVexHot(WorthHotDataBean evdeVexHot) {
        this.evdeVexHot = evdeVexHot;
    }

    public void setEvdeVexNew(WorthNewDataBean evdeVexNew) {
        this.evdeVexNew = evdeVexNew;
    }

    public void setEvdeVexOrder(WorthOrderDataBean evdeVexOrder) {
        this.evdeVexOrder = evdeVexOrder;
    }
}
