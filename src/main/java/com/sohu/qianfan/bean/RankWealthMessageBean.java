package com.sohu.qianfan.bean;

import java.util.List;

/**
 * The wealth ranking of one time span.
 */
public class RankWealthMessageBean {

    private List<RankWealthBean> list;
    private List<RankWealthBean> rankWealth;

    public List<RankWealthBean> getList() {
        return list;
    }

    public List<RankWealthBean> getRankWealth() {
        return rankWealth;
    }
}
