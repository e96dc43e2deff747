/*
 * Search response carrying IMUserBean entries with total and rows counts.
 */
package com.sohu.qianfan.im2.view.bean;

import java.util.List;

public class SearchIMUsersBean {
    public List<IMUserBean> data;
    public int total;
    public int rows;
}
