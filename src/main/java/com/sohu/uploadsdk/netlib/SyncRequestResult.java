package com.sohu.uploadsdk.netlib;

/**
 * The outcome of a blocking request: whether it succeeded and the body text.
 */
public class SyncRequestResult {

    private boolean success;
    private String response;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
