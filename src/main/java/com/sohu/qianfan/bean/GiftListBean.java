package com.sohu.qianfan.bean;

import java.util.List;

/**
 * One page of a gift list as the server sends it: the gifts, and how many pages the list has.
 */
public class GiftListBean {

    private List<GiftBean> list;
    private int totalPage;

    public List<GiftBean> getList() {
        return list;
    }

    public void setList(List<GiftBean> list) {
        this.list = list;
    }

    /** Whether the page holds no gift. */
    public boolean isEmpty() {
        return list == null || list.isEmpty();
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
