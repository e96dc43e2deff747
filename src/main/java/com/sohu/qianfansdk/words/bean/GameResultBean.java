/*
 * Plain public fields for a game result, including a list of GameWinner entries.
 */
package com.sohu.qianfansdk.words.bean;

import java.util.List;

public class GameResultBean {

    public int status;

    public String uid;

    public String winNum;

    public List<GameWinner> users;

    public int bonus;

    public String ts;
}
