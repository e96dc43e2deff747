/*
 * Carries the current user's coin balance for the bet screen in one int field with accessors.
 */
package com.valsaro.qfsdkgame.pkanswer.model;

/**
 * pk加注界面接口数据类
 */
public class PKBetDataModel {

    //当前用户的游戏币余额
    int  userCoin;

    public int getUserCoin() {
        return userCoin;
    }

    public void setUserCoin(int userCoin) {
        this.userCoin = userCoin;
    }
}
