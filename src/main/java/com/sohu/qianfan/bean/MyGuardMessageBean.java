package com.sohu.qianfan.bean;

import java.util.List;

/**
 * One page of the user's guard cards in the backpack.
 */
public class MyGuardMessageBean {

    public List<MyGuardBean> list;
    private int totalPage;

    public List<MyGuardBean> getList() {
        return list;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
