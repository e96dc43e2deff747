/*
 * Groups the previous, next and current anchor summaries; each one is null until assigned.
 */
package com.sohu.qianfan.live.bean;

public class NeighborAnchor {
	public SimpleAnchorInfo pre;//上一个主播信息
	public SimpleAnchorInfo next;//下一个主播信息
	public SimpleAnchorInfo curr;//当前主播页面信息
}
