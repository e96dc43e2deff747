/*
 * Plain data holder for one demand show. Every field is a String except isSelected, a boolean that
 * starts false.
 */
package com.sohu.qianfan.bean;

public class DemandShowBean {
    public String id;
    public String giftId;
    public String coin;
    public String status;
    public String rank;
    public String createTime;
    public String updateTime;
    public String uid;
    public String type;
    public String title;
    public boolean isSelected;
}
