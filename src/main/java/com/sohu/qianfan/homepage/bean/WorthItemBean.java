/*
 * Wraps one row of the followed-anchors list: an int type that picks the section, the row's place
 * and its section's size, and the row's payload held as a plain Object. Readers must cast the
 * payload to the bean its type stands for, because nothing here checks that the type and the
 * payload agree.
 */
package com.sohu.qianfan.homepage.bean;

/**
 * 值得关注列表的一行：type 0 最新，1 预约，2 热门；index 为在本组内的序号，total 为本组条数
 */
public class WorthItemBean {

    private int type;
    private int index;
    private int total;
    // AnchorNewBean / AnchorOrderBean / AnchorHotBean
    private Object object;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
