/*
 * Plain holder for one message-list row: title, unread count, preview text, creation time and a
 * type code.
 */
package com.sohu.qianfan.im2.module.bean;

public class MessageItem {

    public String title;
    public int notReadNum;
    public String content;
    public long createTime;
    public int type; //消息类型；1:系统通知, 2:新人通知,3好友通知,4分割线5：世界榜，6:土豪榜


}
