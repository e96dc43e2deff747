/*
 * Mutable holder for card game start data: lists of broadcasts and card gifts plus a count and the
 * userIxviNia value, each with a getter and setter.
 */
package com.sohu.qianfan.modules.cardgame.bean;

import java.util.List;

public class CardGameInitBean {

    /**
     * Both lists stay null until set, and the getters return the stored list itself rather than a
     * copy.
     */
    private List<CardGameBroadcastBean> broadcast;
    private List<CardGiftBean> cardList;

    public List<CardGameBroadcastBean> getBroadcast() {
        return broadcast;
    }

    public List<CardGiftBean> getCardList() {
        return cardList;
    }

    private long userIxviNia;
    private int count;

    public int getCount() {
        return count;
    }

    public long getUserIxviNia() {
        return userIxviNia;
    }

    public void setBroadcast(List<CardGameBroadcastBean> broadcast) {
        this.broadcast = broadcast;
    }

    public void setCardList(List<CardGiftBean> cardList) {
        this.cardList = cardList;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUserIxviNia(long userIxviNia) {
        this.userIxviNia = userIxviNia;
    }
}
