package com.sohu.qianfan.bean;

import java.util.List;

/**
 * One page of the followed anchors' feed.
 */
public class HomeFocusFeedDataBean {

    private List<HomeFocusFeedBean> list;

    public List<HomeFocusFeedBean> getList() {
        return list;
    }
}
