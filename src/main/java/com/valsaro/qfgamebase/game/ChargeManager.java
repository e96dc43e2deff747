package com.valsaro.qfgamebase.game;

/**
 * What a game asks of the room that hosts it when the player needs coins: the host opens its
 * recharge flow and reports the coins bought through the callback.
 */
public interface ChargeManager {

    interface ChargeCallback {
        /**
         * @param coin the player's coins after the recharge
         */
        void chargeSuccess(long coin);

        /** The recharge did not complete. */
        void chargeFailure();
    }

    void charge(ChargeCallback callback);

    void startCharge(ChargeCallback callback);

    void recharge(ChargeCallback callback);

    /**
     * Recharges in order to send the given gift.
     */
    void recharge(int giftId, int coin, String subject, int type);
}
