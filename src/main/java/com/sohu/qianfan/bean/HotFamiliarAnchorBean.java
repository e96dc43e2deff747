/*
 * Wraps a list of home page anchors with a getter and setter. The list stays null until it is set.
 */
package com.sohu.qianfan.bean;

import java.util.List;

public class HotFamiliarAnchorBean {
    private List<HomePageAnchorBean> anchors;

    public List<HomePageAnchorBean> getAnchors() {
        return anchors;
    }

    public void setAnchors(List<HomePageAnchorBean> anchors) {
        this.anchors = anchors;
    }
}
