// Stand-in for the KSY player's statistics uploader (an analytics service, which no registry serves): it takes the records and uploads nothing.
package com.ksy.statlibrary.log;

import android.content.Context;

public class LogClient {
    private static final LogClient INSTANCE = new LogClient();

    private long timerInterval;

    public static LogClient getInstance() {
        return INSTANCE;
    }

    public static LogClient getInstance(Context context) {
        return INSTANCE;
    }

    public void init(String accessKey, String secretKey) {
    }

    /** How often (ms) the uploader would send; kept, as nothing is sent. */
    public void setTIMER_INTERVAL(long interval) {
        timerInterval = interval;
    }

    public void start() {
    }

    public void put(String record, String appName) {
    }

    public void put(String record, String appName, boolean forceUpload) {
    }
}
