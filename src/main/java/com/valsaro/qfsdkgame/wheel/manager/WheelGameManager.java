package com.valsaro.qfsdkgame.wheel.manager;

/**
 * The fruit wheel's setting for the room: who draws the rounds (0 = the system, 1 = the anchor),
 * as the round's state and the anchor's setting report it.
 */
public class WheelGameManager {

    private static final WheelGameManager INSTANCE = new WheelGameManager();

    private int openType;

    public static WheelGameManager getInstance() {
        return INSTANCE;
    }

    /** The open type the round's state names. */
    public void setBetType(int type) {
        this.openType = type;
    }

    public int getOpenType() {
        return openType;
    }

    /** The game left the room. */
    public void release() {
        openType = 0;
    }
}
