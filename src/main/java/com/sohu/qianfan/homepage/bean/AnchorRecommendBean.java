/*
 * Public-field holder for one recommended anchor; @Keep stops code shrinking from removing or
 * renaming the class and its fields.
 */
package com.sohu.qianfan.homepage.bean;

import androidx.annotation.Keep;

@Keep
public class AnchorRecommendBean {
    public String uid;                        // 用户id
    public String roomId;                     // 房间id
    public String hot;                        // 热度
    public String pic;                          // 直播画面封面
    public String intro;                      // 简介
    public int isOnline; // 是否在线
}
