/*
 * Paged response: a FriendsBean list plus current page, size and totals.
 */
package com.sohu.qianfan.im2.view.bean;

import java.util.ArrayList;

public class NetGetFansList {
    public ArrayList<FriendsBean> list;
    public int currentPage;
    public int pageSize;
    public int totalCount;
    public int totalPages;
}
