/*
 * Holds a single RankAnchorBean list behind a getter and setter, null until set.
 */
package com.sohu.qianfan.bean;

import java.util.List;

public class RankStarMessageBean {
    private List<RankAnchorBean> list;

    public List<RankAnchorBean> getList() {
        return list;
    }

    public void setList(List<RankAnchorBean> list) {
        this.list = list;
    }
}
