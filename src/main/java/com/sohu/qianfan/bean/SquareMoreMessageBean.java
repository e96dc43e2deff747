/*
 * Holds a list of HostBean anchors, stored and returned as the same reference.
 */
package com.sohu.qianfan.bean;

import java.util.List;

public class SquareMoreMessageBean {

    private List<HostBean> anchors;

    public List<HostBean> getAnchors() {
        return anchors;
    }

    public void setAnchors(List<HostBean> anchors) {
        this.anchors = anchors;
    }


}
