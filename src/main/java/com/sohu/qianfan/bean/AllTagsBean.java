package com.sohu.qianfan.bean;

/**
 * A tag of the all-tags page.
 */
public class AllTagsBean {

    private int id;
    private String tagName;

    public int getId() {
        return id;
    }

    public String getTagName() {
        return tagName;
    }
}
