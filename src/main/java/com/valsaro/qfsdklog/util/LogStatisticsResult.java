package com.valsaro.qfsdklog.util;

import java.io.Serializable;

/**
 * The log service's counts, broadcast with BROADCAST_LOG_STATISTICS: why they were reported, and
 * how many logs were received, sent in real time, saved, dropped, failed to save, and how many log
 * files wait on disk.
 */
public class LogStatisticsResult implements Serializable {

    private static final long serialVersionUID = -2408165203466375902L;

    public final String cause;
    public final int receivedCount;
    public final int realtimeCount;
    public final int savedCount;
    public final int droppedCount;
    public final int saveFailCount;
    public final int logFileCount;

    public LogStatisticsResult(String cause, int receivedCount, int realtimeCount, int savedCount,
                               int droppedCount, int saveFailCount, int logFileCount) {
        this.cause = cause;
        this.receivedCount = receivedCount;
        this.realtimeCount = realtimeCount;
        this.savedCount = savedCount;
        this.droppedCount = droppedCount;
        this.saveFailCount = saveFailCount;
        this.logFileCount = logFileCount;
    }

    @Override
    public String toString() {
        return "cause:" + cause + ", received:" + receivedCount + ", realtime send:" + realtimeCount
                + ", saved:" + savedCount + ", dropped:" + droppedCount + ", saveFail:" + saveFailCount
                + ", logFileNum:" + logFileCount;
    }
}
