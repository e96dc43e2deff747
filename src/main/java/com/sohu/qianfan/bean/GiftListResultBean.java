/*
 * Response wrapper that pairs an integer status with a GiftListBean payload.
 */
package com.sohu.qianfan.bean;

public class GiftListResultBean {

    private int status;
    private GiftListBean message;

    /**
     * Prints both fields, using the payload's own toString, or "null" when no payload is set.
     */
    @Override
    public String toString() {
        return "GiftListResultBean{" +
                "status=" + status +
                ", message=" + message +
                '}';
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public GiftListBean getMessage() {
        return message;
    }

    public void setMessage(GiftListBean message) {
        this.message = message;
    }

}
