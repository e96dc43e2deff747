package com.sohu.qianfan.bean;

import java.util.List;

/**
 * Plain data holder with public unchecked fields; any String or List here may be null.
 */
public class SpaceHeadBean {

    public String nickName;  //昵称
    public String avatar;//头像
    public String anchorUid; // 主播uid
    public int fans;//粉丝数量
    public List<String> tags;//成就标签
    public String ipProvince;//所在地
    public long lastLiveTime;    //最后一次直播时间戳

    public List<String> anchorPicList;  //必推专用直播封面
    public String anchorPic; //封面
    public int anchorLevel;//主播等级

    public boolean like; //关注

    public boolean live; //是否在直播中
    public String roomId; //直播间id

    public String familyMedl;//公会标签


}
