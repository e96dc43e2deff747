package com.sohu.qianfan.ui.dialog;

/**
 * The container of the repertoire tabs, told how many demand orders the user has.
 */
public interface ParentLayoutListener {

    void setOrderCount(int count);
}
