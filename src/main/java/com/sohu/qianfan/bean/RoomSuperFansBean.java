/*
 * Holds one room super-fan entry, keeping even level and minutes as strings.
 */
package com.sohu.qianfan.bean;

public class RoomSuperFansBean {
    public String avatar;
    public String lvl;
    public String minutes;
    public String nickName;
    public String uid;
}
