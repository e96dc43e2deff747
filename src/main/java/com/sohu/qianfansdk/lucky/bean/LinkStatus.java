/*
 * Plain data holder for a user's link state, with no logic.
 */
package com.sohu.qianfansdk.lucky.bean;

public class LinkStatus {

    public String uid;
    public String avatar;
    public String nickname;
    // 连麦状态
    public int link4UserStatus;
}
