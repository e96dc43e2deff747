/*
 * Plain public fields with no logic: ids and display strings, long counters and a like flag.
 */
package com.sohu.qianfan.bean;

public class NetShortPlayBean {

    public long id;

    public String uid;

    public String roomId;

    public String nickName;

    public String avatar;

    public String cover;

    public String content;

    public String data;

    public long playCount;

    public long feedCount;

    public long zan;

    public boolean like;
}
