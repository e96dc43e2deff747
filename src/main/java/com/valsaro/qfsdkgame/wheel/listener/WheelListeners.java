package com.valsaro.qfsdkgame.wheel.listener;

import java.util.List;

/**
 * The fruit wheel's listeners: between its views (amount picked, prize zone picked, the
 * operation panel's countdown, the wheel's spin timeout) and from its socket to the game screen.
 */
public final class WheelListeners {

    private WheelListeners() {
    }

    /** Told the bet amount picked. */
    public interface AmountListener {
        void setCurrentAmount(long currentAmount);
    }

    /** Told that a prize zone was picked for a bet of the given coins. */
    public interface PrizeTypeListener {
        void onPrizeTypeSelected(int type, long coin);
    }

    /** The operation panel's draw countdown: each second left (3 to 0), then its end. */
    public interface TimeCountDownListener {
        void onCountDown(int timeLeft);

        void onCountDownFinished();
    }

    /** The wheel did not stop in time. */
    public interface CheckTimeoutListener {
        void onTimeout();
    }

    /** The game's socket events (see WheelSocketManager). */
    public interface GameEventListener {
        void onGameStartBySocket(String topic, int step);

        void onGameCountDown(int downTime);

        void onGameBetByType(int betType, long coin);

        void onGameAnchorCountDown(int downTime);

        void onGameLottery(long gameId, int betType, int resultType);
    }
}
