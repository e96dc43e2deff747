/*
 * Response wrapper whose anchor field holds the AnchorNewBean list, reachable directly or through
 * its getter and setter.
 */
package com.sohu.qianfan.homepage.bean;

import java.util.List;

/**
 * 值得关注的主播 最新
 */
public class WorthNewDataBean {

    public List<AnchorNewBean> anchor;

    public List<AnchorNewBean> getAnchor() {
        return anchor;
    }

    public void setAnchor(List<AnchorNewBean> anchor) {
        this.anchor = anchor;
    }
}
