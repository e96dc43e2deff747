package com.sohu.qianfan.bean;

/**
 * News or banner entry. type, jumpType, isFocus and showStatus use the integer codes noted beside
 * them.
 */
public class NewsBean {

    public String url;
    public String uid;
    public int type;// 1 专辑   2 房间链接类型
    public String roomid;
    public int jumpType; // 1 全屏H5   2 非全屏H5  3  外部链接
    public String shareTxt;
    public int isFocus;   // 0：未关注   1：已关注
    public int showStatus;   // 0：未开播   1：已开播
    public int inTime;
    public String starttime;
    public String endtime;
    public String orderId;
}
