/*
 * Wraps the recommended-anchor list so it can be read from a single response object.
 */
package com.sohu.qianfan.search.bean;

import java.util.List;

public class SearchRecommendDataBean {

    private List<SearchRecommendBean> anchors;

    public List<SearchRecommendBean> getAnchors() {
        return anchors;
    }

    public void setAnchors(List<SearchRecommendBean> anchors) {
        this.anchors = anchors;
    }

}
