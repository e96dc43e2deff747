package com.sohu.qianfansdk.cashout.bean;

/**
 * One group's share of the pool; type picks which image style pic shows.
 */
public class GroupWinnerBean
{
    public int type; // 0 正常分组图片 1 限时回访图片
    public String pic;//图片
    public String bonus;//该组占奖池的百分比
    public String name;
    public int groupId;
    public int num; // 本组冲顶成功人数

}
