package com.sohu.qianfan.bean;

/**
 * PK state message. Fields tagged occur or announcer in their notes belong to that message kind.
 * The others keep their defaults.
 */
public class PlayKillerInfo {

    public int isRelease;   // 0正常  1发起方点击
    public String toUid;    // announcer  anchor
    public int ls;          // 连胜  occur
    public int es;          // 双方次数 occur：发起连胜   announcer：响应连胜 连败
    public String et;       // 跑车等 occur
    public String punish;   // 惩罚内容 occur
    public String winUid;   // announcer
    public String toNickname;
    public String focusToAnchor;
    public String toRoomId;
    public int toCurrentPower;  // announcer current
    public int currentPower;
    public int status;      // announcer  0:响应  1:拒绝   5:pk取消  9:pk结束
    public int countDown;   // announcer  15秒
}
