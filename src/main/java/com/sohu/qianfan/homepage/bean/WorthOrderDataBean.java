/*
 * Response wrapper whose anchor field holds the AnchorOrderBean list, reachable directly or
 * through its getter and setter.
 */
package com.sohu.qianfan.homepage.bean;

import java.util.List;

/**
 * 值得关注的主播 订阅
 */
public class WorthOrderDataBean {

    public List<AnchorOrderBean> anchor;


    public List<AnchorOrderBean> getAnchor() {
        return anchor;
    }

    public void setAnchor(List<AnchorOrderBean> anchor) {
        this.anchor = anchor;
    }
}
