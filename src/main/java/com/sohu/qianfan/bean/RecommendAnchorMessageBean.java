package com.sohu.qianfan.bean;

import java.util.List;

/**
 * The anchors recommended when a show ends.
 */
public class RecommendAnchorMessageBean {

    private List<RandomAnchorBean> anchors;

    public List<RandomAnchorBean> getAnchors() {
        return anchors;
    }
}
