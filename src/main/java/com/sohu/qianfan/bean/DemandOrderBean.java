/*
 * Plain data holder for one demand order. Every field is a public String except status, an int, so
 * values such as coin are kept as text.
 */
package com.sohu.qianfan.bean;

public class DemandOrderBean {

    public String id;
    public String preOrderId;
    public String orderid;
    public int status;
    public String showId;
    public String showSeq;
    public String userUid;
    public String userName;
    public String updateTime;
    public String createTime;
    public String giftId;
    public String coin;
    public String title;
    public String anchorUid;
    public String type;
}
