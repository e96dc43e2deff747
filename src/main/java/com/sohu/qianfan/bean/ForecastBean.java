/*
 * Flat data holder for one forecast entry: ids, start and end datelines as longs, images, share
 * texts and links, and integer status flags.
 */
package com.sohu.qianfan.bean;

public class ForecastBean {
    public long startDateline;
    public String uid;
    public String id;
    public String introduceTxt;
    public long endDateline;
    public String roomId;
    public String vid;
    public String starttime;
    public int inTime;
    public String imgThumb;
    public String imgApp;
    public String shareUrl;
    public String shareTxt;
    public String shareAppUrl;
    public int showStatus;
    public int isFinish;
    public int isFocus;

}
