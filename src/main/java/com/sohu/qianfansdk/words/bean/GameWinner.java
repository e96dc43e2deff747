/*
 * Plain public fields for one entry in GameResultBean's users list.
 */
package com.sohu.qianfansdk.words.bean;

public class GameWinner {
    public String uid;

    public String nickname;

    public String avatar;

    public int bonus;
}
