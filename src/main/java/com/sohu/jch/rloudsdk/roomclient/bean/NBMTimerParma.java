package com.sohu.jch.rloudsdk.roomclient.bean;

/**
 * The signalling socket's timing: how often and how far apart a lost socket is retried, the
 * request time-out and the heartbeat period, as the room client's constructors take them.
 */
public class NBMTimerParma {
    private int retryCount;
    private int intervalTime;
    private int outTime;
    private int beatTime;

    public NBMTimerParma(int retryCount, int intervalTime, int outTime, int beatTime) {
        this.retryCount = retryCount;
        this.intervalTime = intervalTime;
        this.outTime = outTime;
        this.beatTime = beatTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public int getOutTime() {
        return outTime;
    }

    public int getBeatTime() {
        return beatTime;
    }
}
