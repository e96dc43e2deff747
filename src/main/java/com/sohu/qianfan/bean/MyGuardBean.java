package com.sohu.qianfan.bean;

/**
 * A guard card in the user's backpack: the anchor it guards, its validity and the goods it is.
 */
public class MyGuardBean {

    public String subject;
    public long coin;
    public String ext;
    public String start;
    public String end;
    public int status;
    public String nickname;
    public String uid;
    public String anchor;
    public int goodsId;
    public String roomId;
    public int timeLevel;
    public int tl;
}
