/*
 * One page of a paged host list: its page counters and that page's hosts.
 */
package com.sohu.qianfan.bean;

import java.util.List;

public class MyFoucsMessageBean {
	// {"currentPage":1,"totalPages":27,"pageSize":10,"totalCount":262,"list":[]}

	public int currentPage;

	public int pageSize;

	public int totalCount;

	public int totalPages;

	public List<HostBean> list;
}
