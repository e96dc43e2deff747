package com.sohu.qianfan.live.module.pkgame.bean;

/**
 * 当前参与的争霸赛信息
 */

public class GameInfo {

    public long point;
    public int rank;//排名
    public long rankDiff;//排名差距
    public String winTimes;//x连胜

    public int weekSeq;//关卡
    public String weekName;//用于展示的关卡名称
    public String pk2017Url;//规则链接
    public int status;
}
