package com.valsaro.qfsdkbase.model;

/**
 * The envelope every SDK answer shares; a subclass adds its "message" payload.
 */
public abstract class AbstractBaseModel {

    private int status;
    private String statusText;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
}
