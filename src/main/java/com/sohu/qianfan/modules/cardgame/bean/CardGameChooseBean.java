/*
 * Read-only holder for one card choice: a single gift, a single broadcast, a count and the
 * userIxviNia value, exposed through getters only.
 */
package com.sohu.qianfan.modules.cardgame.bean;

public class CardGameChooseBean {

    private long userIxviNia;
    private CardGiftBean gift;
    private CardGameBroadcastBean broadcast;
    private int count;


    public CardGameBroadcastBean getBroadcast() {
        return broadcast;
    }

    public int getCount() {
        return count;
    }

    public CardGiftBean getGift() {
        return gift;
    }

    public long getUserIxviNia() {
        return userIxviNia;
    }
}
