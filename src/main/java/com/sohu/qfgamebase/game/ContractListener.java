package com.sohu.qfgamebase.game;

/**
 * What a game view asks of the room it runs in: a recharge, a login, or sending a gift to the
 * anchor.
 */
public interface ContractListener {

    void onRecharge();

    void onLoginRequired();

    void onSendGift(int giftId, long coin, String subject, int type);
}
