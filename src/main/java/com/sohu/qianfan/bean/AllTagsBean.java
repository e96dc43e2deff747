/*
 * Pairs a tag's id and name with its anchors; getAnchors hands out the field itself, which is null
 * if never filled.
 */
package com.sohu.qianfan.bean;

import java.util.List;

/**
 * A tag of the all-tags page.
 */
public class AllTagsBean {

    private int id;
    private String tagName;
    private List<AllTagsAnchorBean> anchors;

    public int getId() {
        return id;
    }

    public String getTagName() {
        return tagName;
    }

    public List<AllTagsAnchorBean> getAnchors() {
        return anchors;
    }
}
