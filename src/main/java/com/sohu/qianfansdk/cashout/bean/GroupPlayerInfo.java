package com.sohu.qianfansdk.cashout.bean;

public class GroupPlayerInfo {
    public String uid;
    // 用户昵称
    public String nickname;
    // 用户头像
    public String avatar;
    // 状态 0答题中 1冲顶成功 2淘汰 3使用复活卡 9答题成功，还未查询全组结果 10未加入
    public int status;

}
