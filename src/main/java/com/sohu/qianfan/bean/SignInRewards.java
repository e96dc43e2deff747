/*
 * One sign-in reward entry; isCheck is true only when giftStatus is 2, claimed.
 */
package com.sohu.qianfan.bean;

public class SignInRewards {
    // 0 未领取、1 当前、2 已领取
    public int giftStatus;
    public String pic;
    public boolean anim;
    public String name;
    public int giftType;

    public boolean isCheck() {
        return giftStatus == 2;
    }
}
