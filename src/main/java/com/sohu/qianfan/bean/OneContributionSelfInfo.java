package com.sohu.qianfan.bean;

public class OneContributionSelfInfo {
    public int isLogin;   // 是否登录 1:已 0:未
    public int isInside; // 是否在榜内 1:是 0:否
    public int myCoin;  // 我的点赞钻石数
    public int minCoin; // 上榜的最小点赞钻石
    public int isFull;  // 是否上榜满了
}
