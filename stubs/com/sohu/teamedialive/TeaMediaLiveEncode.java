package com.sohu.teamedialive;

/**
 * Stand-in for the live engine's hardware video encoder, which the engine restarts when its output
 * stalls. There is no encoder here; restarting only counts the restarts.
 */
public class TeaMediaLiveEncode {
    private int restarts;

    public void restart() {
        restarts++;
    }
}
