/*
 * Response with an integer result, an isFriend flag and a MsgCheckBean.
 */
package com.sohu.qianfan.im2.view.bean;

public class NetMsgCheckBean {
    public int result;// 结果
    public int isFriend;// 是否为好友
    public MsgCheckBean userInfo;

}
