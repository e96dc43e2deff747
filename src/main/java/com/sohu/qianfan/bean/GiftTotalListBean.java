package com.sohu.qianfan.bean;

/**
 * Status code plus every gift list of a room (the type slots of {@link GiftTypeBean}) in message,
 * as the gift list request of the older gift panels answers it.
 */
public class GiftTotalListBean {

    private int status;

    private GiftTypeBean message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public GiftTypeBean getMessage() {
        return message;
    }

    public void setMessage(GiftTypeBean message) {
        this.message = message;
    }
}
