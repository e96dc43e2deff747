/*
 * Pairs user and game info; each check treats a null bean, or a null or empty id, as absent.
 */
package com.sohu.qianfansdk.words.bean;

import android.text.TextUtils;

public class BaseInfoBean {

    public UserInfoBean user;

    public GameInfoBean game;

    public boolean isNonUser() {
        return user == null || TextUtils.isEmpty(user.uid);
    }

    public boolean isNonGame() {
        return game == null || TextUtils.isEmpty(game.gameId);
    }
}
