/*
 * Public-field record of the running game, with no methods; callers read and write fields
 * directly.
 */
package com.sohu.qianfan.live.module.gameroom.bean;

public class RunningGameInfo {

    public String shortname;
    public String id;
    public String pic;
    public String title;
    public int giftType;
    public int runType;

    public String namespace;
    public String path;

}
