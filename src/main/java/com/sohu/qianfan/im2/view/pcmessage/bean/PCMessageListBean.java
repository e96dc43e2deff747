/*
 * Holds one page of message entries together with the paging counters that describe it.
 */
package com.sohu.qianfan.im2.view.pcmessage.bean;

import java.util.ArrayList;

public class PCMessageListBean {

    public int totalCount;
    public int totalPages;
    public int currentPage;
    public int pageSize;

    public ArrayList<PCMessageBean> list;


}
