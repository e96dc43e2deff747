/*
 * Pairs the sign-in reward list with the flag for showing more.
 */
package com.sohu.qianfan.bean;

import java.util.List;

public class SignInRewardsMeta {
    public boolean moreGift;// 是否支持更多 true 展示往后加号按钮
    public List<SignInRewards> gifts;
}
