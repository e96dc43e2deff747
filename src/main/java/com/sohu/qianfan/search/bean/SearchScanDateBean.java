/*
 * Wraps one page of browsing history; the list is null until setList stores it.
 */
package com.sohu.qianfan.search.bean;

import java.util.List;

/**
 * 浏览历史的一页
 */
public class SearchScanDateBean {

    private List<SearchScanBean> list;

    public List<SearchScanBean> getList() {
        return list;
    }

    public void setList(List<SearchScanBean> list) {
        this.list = list;
    }
}
