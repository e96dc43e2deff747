/*
 * Wraps one RankAnchorBean list; getList returns exactly what setList stored, null by default.
 */
package com.sohu.qianfan.bean;

import java.util.List;

public class RankRankPopularityMessageBean {
    private List<RankAnchorBean> list;

    public List<RankAnchorBean> getList() {
        return list;
    }

    public void setList(List<RankAnchorBean> list) {
        this.list = list;
    }
}
