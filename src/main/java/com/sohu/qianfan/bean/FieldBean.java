/*
 * Holds a banner and a list of recommended anchors, with plain accessors for both.
 */
package com.sohu.qianfan.bean;

import java.util.List;

public class FieldBean {
    private FieldBanner banner;
    private List<FieldRecommendBean> anchors;



    public List<FieldRecommendBean> getAnchors() {
        return anchors;
    }

    public FieldBanner getBanner() {
        return banner;
    }


    public void setAnchors(List<FieldRecommendBean> anchors) {
        this.anchors = anchors;
    }

    public void setBanner(FieldBanner banner) {
        this.banner = banner;
    }
    /**
     * An inner, non-static class, so each instance is tied to an enclosing FieldBean; only link
     * has accessors.
     */
    public class FieldBanner{

        private String link;
        private String pic;

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }

}
