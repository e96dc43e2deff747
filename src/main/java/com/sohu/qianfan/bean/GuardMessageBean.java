/*
 * Wraps the guard list; getList returns null if never filled.
 */
package com.sohu.qianfan.bean;

import java.util.List;

/**
 * The guards on sale.
 */
public class GuardMessageBean {

    private List<GuardListBean> list;

    public List<GuardListBean> getList() {
        return list;
    }
}
