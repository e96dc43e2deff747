package com.sohu.qianfansdk.cashout;

/**
 * How the quiz shows a question: whether its options are shown in a shuffled order (the game's
 * setting, taken from its state when the player enters).
 */
public class CashoutConfig {

    private static final CashoutConfig INSTANCE = new CashoutConfig();

    private volatile boolean shuffleEnabled;

    public static CashoutConfig getInstance() {
        return INSTANCE;
    }

    public boolean isShuffleEnabled() {
        return shuffleEnabled;
    }

    public void setShuffleEnabled(boolean shuffleEnabled) {
        this.shuffleEnabled = shuffleEnabled;
    }
}
