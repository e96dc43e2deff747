/*
 * Read-only holder for one recommended anchor. It has no setters or filling constructor, so fields
 * arrive only through field-level parsing, and keys missing from the reply stay null or 0.
 */
package com.sohu.qianfan.bean;

/**
 * A recommended anchor: its room, name, pictures and level.
 */
public class RandomAnchorBean {

    /**
     * May be null when the reply lacks it; check it before using it as an id.
     */
    private String uid;
    private String rid;
    private String name;
    private String pic;
    private String pic51;
    private int lv;

    public String getUid() {
        return uid;
    }

    public String getRid() {
        return rid;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getPic51() {
        return pic51;
    }

    public int getLv() {
        return lv;
    }
}
