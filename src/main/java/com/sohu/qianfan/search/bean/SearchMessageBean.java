/*
 * Holds one page of anchor search results; the list stays null until setData fills it.
 */
package com.sohu.qianfan.search.bean;

import java.util.List;

/**
 * 搜索主播的结果页
 */
public class SearchMessageBean {

    private List<SearchAnchorBean> data;

    public List<SearchAnchorBean> getData() {
        return data;
    }

    public void setData(List<SearchAnchorBean> data) {
        this.data = data;
    }
}
