package com.sohu.qianfan.bean;

import java.util.List;

/**
 * The goods of one kind of the shop, as GoodMsgBean carries them per kind (t1 ... t6).
 */
public class GoodPerBean {

    private List<GoodBean> list;

    public List<GoodBean> getList() {
        return list;
    }

    public void setList(List<GoodBean> list) {
        this.list = list;
    }
}
