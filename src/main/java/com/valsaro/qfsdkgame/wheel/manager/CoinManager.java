package com.valsaro.qfsdkgame.wheel.manager;

/**
 * The user's coins as the fruit wheel knows them (from the round's state, bets, wins and
 * recharges), told to the one screen that shows them.
 */
public class CoinManager {

    /** Told the new balance, or that a bet needs more coins than there are. */
    public interface MoneyListener {
        void onMoneyChanged(long money);

        void onNoMoney();
    }

    private static final CoinManager INSTANCE = new CoinManager();

    private long coin;
    private MoneyListener moneyListener;

    public static CoinManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setMoneyListener(MoneyListener listener) {
        this.moneyListener = listener;
    }

    public synchronized void setCoin(long coin) {
        this.coin = coin;
        if (moneyListener != null) {
            moneyListener.onMoneyChanged(coin);
        }
    }

    public synchronized void addCoin(long added) {
        setCoin(coin + added);
    }

    public synchronized long getCoin() {
        return coin;
    }

    /** Whether the balance covers the bet; when it doesn't, the listener is told. */
    public synchronized boolean hasEnoughCoin(long needed) {
        if (coin >= needed) {
            return true;
        }
        if (moneyListener != null) {
            moneyListener.onNoMoney();
        }
        return false;
    }

    /** The game left the room: no balance and no listener kept. */
    public synchronized void release() {
        coin = 0;
        moneyListener = null;
    }
}
