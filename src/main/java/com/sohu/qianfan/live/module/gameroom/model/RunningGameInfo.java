/*
 * Public fields describing a running game: id, path, picture, title, short name and type codes.
 */
package com.sohu.qianfan.live.module.gameroom.model;

public class RunningGameInfo {

    public int giftType;

    public String namespace;

    public String id;
    public String path;
    public String pic;
    public int runType;
    public String shortname;
    public String title;


}
