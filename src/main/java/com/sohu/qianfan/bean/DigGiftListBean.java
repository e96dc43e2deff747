/*
 * Holds one page of DigGiftBean items; getList returns the private list itself.
 */
package com.sohu.qianfan.bean;

import java.util.List;

public class DigGiftListBean {
    public int page;
    public int total;

    public List<DigGiftBean> getList() {
        return list;
    }

    private List<DigGiftBean> list;
}
