package com.sohu.uploadsdk.netlib;

/**
 * What a cache read found: whether it found anything, the data, and whether that data is the
 * original answer (to be parsed) or already parsed.
 */
public class CacheReturnData {

    private boolean success;
    private Object data;
    private boolean originalData = true;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean isOriginalData() {
        return originalData;
    }

    public void setOriginalData(boolean originalData) {
        this.originalData = originalData;
    }
}
