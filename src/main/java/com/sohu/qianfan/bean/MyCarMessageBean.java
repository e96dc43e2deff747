package com.sohu.qianfan.bean;

import java.util.List;

/**
 * One page of the user's cars in the backpack.
 */
public class MyCarMessageBean {

    private List<MyCarBean> list;
    private int totalPage;

    public List<MyCarBean> getList() {
        return list;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
