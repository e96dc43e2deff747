/*
 * Plain data holder for one cash record, with public fields and no logic or validation.
 */
package com.sohu.qianfan.bean;

public class CashRecord {

    public String id;
    public String rmbid;
    public long rmb;
    public String createTime;
    public String userid;
    public int status;
    public int type;
    public String payorderid;
    public String ip;
    public String expiredTime;
    public int linkpay;
    public String rmbexpid;
}
