/*
 * Plain user record of avatar, nickname, level, room and id fields, with no behavior.
 */
package com.sohu.qianfan.im2.view.bean;

public class IMUserBean {
    public String avatar;
    public String nickname;
    public int level;
    public String lvcount;
    public String roomId;
    public String un_id;
    public String uid;
    public int id;
    public String live;
    public int eachStatus;
}
