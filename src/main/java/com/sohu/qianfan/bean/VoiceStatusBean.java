/*
 * Holds voice-link limits and compares them with the current user's level and coins read from
 * UserPrefs.
 */
package com.sohu.qianfan.bean;

import app.util.UserPrefs;

// 语音连麦资格
public class VoiceStatusBean {

    // 语音房所需等级限制
    public int levelLimit = 0;

    // 语音房状态 1接通 0拒接
    public int status = 0;

    // 进房所需金币数
    public int coin = 0;

    /**
     * True means the user is below the limit, e.g. level 3 against levelLimit 5.
     */
    public boolean LevelLimit() {
        return UserPrefs.getLevel() < levelLimit;
    }

    public boolean isClose() {
        return status == 0;
    }

    public boolean moneyEnough() {
        return UserPrefs.getCoin() >= coin;
    }

}
