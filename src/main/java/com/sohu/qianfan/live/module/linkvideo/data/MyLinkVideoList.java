/*
 * Pairs the list's condition with its link record list; both stay null until assigned.
 */
package com.sohu.qianfan.live.module.linkvideo.data;

/**
 * 我的连线列表数据模型Bean
 **/
public class MyLinkVideoList {

    public LinkVideoCondition condition;
    public LinkRecList lsRecord;
}
