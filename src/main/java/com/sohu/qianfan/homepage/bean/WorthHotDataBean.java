/*
 * Response wrapper whose anchor field holds the AnchorHotBean list, reachable directly or through
 * its getter and setter.
 */
package com.sohu.qianfan.homepage.bean;

import java.util.List;

/**
 * 值得关注的主播 热门
 */
public class WorthHotDataBean {

    public List<AnchorHotBean> anchor;

    public List<AnchorHotBean> getAnchor() {
        return anchor;
    }

    public void setAnchor(List<AnchorHotBean> anchor) {
        this.anchor = anchor;
    }
}
