package com.sohu.uploadsdk.model;

import java.io.Serializable;

/**
 * One upload pingback kept on disk until it is sent; PingbackFileManager names its file by the log
 * time, the moment the pingback was made (in milliseconds).
 */
public class UploadPingbackInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String logtime;

    public UploadPingbackInfo() {
        logtime = String.valueOf(System.currentTimeMillis());
    }

    public String getLogtime() {
        return logtime;
    }
}
