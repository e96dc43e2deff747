/*
 * Response wrapper that pairs an integer status with a GuardPriceTypeBean payload.
 */
package com.sohu.qianfan.bean;

public class GuardPriceResultBean {

    private int status;
    private GuardPriceTypeBean message;

    /**
     * Renders both fields and nests the payload's own toString, which gives "null" when the
     * payload is unset.
     */
    @Override
    public String toString() {
        return "GuardPriceResultBean{" +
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

    public GuardPriceTypeBean getMessage() {
        return message;
    }

    public void setMessage(GuardPriceTypeBean message) {
        this.message = message;
    }

}
