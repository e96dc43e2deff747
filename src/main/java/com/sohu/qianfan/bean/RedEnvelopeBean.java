/*
 * Public fields only: string ids and text, long coin, coupon and time values, and int flags and
 * ids, with no logic or checks.
 */
package com.sohu.qianfan.bean;

public class RedEnvelopeBean  {

    public String uid;
    public String nickName;
    public String msg;
    public String img;
    public String token;
    public String anchor;
    public String oldUid;
    public long coin;
    public long createtime;
    public long createTs;
    public int isLogin;
    public int auth;
    public int coinType;
    public int sendPacketId;
    public String sendRoomId;
    public int getPacketId;
    /** how many red-envelope coupons the user holds */
    public long coupon;

}
