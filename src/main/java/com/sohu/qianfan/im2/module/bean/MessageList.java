/*
 * Groups list data for the message screen: two MessageItem lists that stay null until assigned,
 * and two MessageItem2 lists that start empty.
 */
package com.sohu.qianfan.im2.module.bean;

import com.sohu.qianfan.im2.view.adapter.MyMessageAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageList {
    public List<MessageItem> topList;//顶部的列表
    public List<MessageItem> rankList;//榜单数据

    public List<MyMessageAdapter.MessageItem2> topConversationList = new ArrayList<>();//顶部聊天列表
    public List<MyMessageAdapter.MessageItem2> rankConversationList = new ArrayList<>();//榜单聊天列表

}
