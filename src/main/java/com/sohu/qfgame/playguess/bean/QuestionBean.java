/*
 * Plain data holder for one listed word; isSelected starts out false.
 */
package com.sohu.qfgame.playguess.bean;

public class QuestionBean {
    public long id;//热词ID
    public String name;
    public int price;//热词价格(金币)
    public int isFree;//是否免费
    public String userName;//玩家昵称
    public boolean isSelected = false;
}
