/*
 * One page of the user's prize records, with its total and paging counters.
 */
package com.sohu.qianfan.live.module.turntable.bean;

import java.util.List;

public class UserGiftList {

    public int allCount;
    public List<UserLucky> list;
    public int pageTotal;
    public int currentPage;
}
