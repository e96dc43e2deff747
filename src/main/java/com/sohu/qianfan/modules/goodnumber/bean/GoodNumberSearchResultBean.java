/*
 * Wraps a good number search result: the matching offers in list plus an isRec flag, both read and
 * written through plain accessors.
 */
package com.sohu.qianfan.modules.goodnumber.bean;

import java.util.List;

public class GoodNumberSearchResultBean {

    private boolean isRec;
    /**
     * Stays null until setList is called.
     */
    private List<GoodNumberListBean> list;

    public List<GoodNumberListBean> getList() {
        return list;
    }

    public boolean isRec() {
        return isRec;
    }

    public void setList(List<GoodNumberListBean> list) {
        this.list = list;
    }

    public void setRec(boolean rec) {
        isRec = rec;
    }

}
