/*
 * Plain data holder for a word list, with its coin figures, a count and the QuestionBean entries.
 */
package com.sohu.qfgame.playguess.bean;

import java.util.ArrayList;

public class ListBean {
    public long userCoin; //用户现有的币数量
    public int coin;//建议的插入币的数量
    public long changeCoin;//转移到游戏的币的数量
    public int size;//热词个数
    public ArrayList<QuestionBean> words;

}
