package com.sohu.qianfan.bean;

import java.util.List;

/**
 * One page of the user's VIP cards in the backpack.
 */
public class MyVipMessageBean {

    private List<MyVipBean> list;
    private int totalPage;

    public List<MyVipBean> getList() {
        return list;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
