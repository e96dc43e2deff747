package com.sohu.uploadsdk.netlib;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

/**
 * A server's answer: status, body and headers. A cached answer also knows when it was saved and
 * for how many seconds it stays valid; parsedData is what the parser made of it (not cached).
 */
public class NetworkResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    private long saveTime;
    private int validInterval;
    private transient Object parsedData;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    /** Seconds the cached answer stays valid after it was saved. */
    public void setValidInterval(int seconds) {
        this.validInterval = seconds;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - saveTime > validInterval * 1000L;
    }

    public Object getParsedData() {
        return parsedData;
    }

    public void setParsedData(Object parsedData) {
        this.parsedData = parsedData;
    }

    @Override
    public String toString() {
        return "NetworkResponse{status=" + statusCode + ", bytes=" + (data == null ? 0 : data.length) + "}";
    }
}
