/*
 * Response wrapper that pairs an integer status with a RoomAudiencesMessageBean payload.
 */
package com.sohu.qianfan.bean;

public class RoomAudiencesResultBean {

    private int status;
    private RoomAudiencesMessageBean message;

    /**
     * Shows the status and delegates to the payload's toString, which prints "null" when no
     * payload is set.
     */
    @Override
    public String toString() {
        return "RoomAudiencesResultBean{" +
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

    public RoomAudiencesMessageBean getMessage() {
        return message;
    }

    public void setMessage(RoomAudiencesMessageBean message) {
        this.message = message;
    }

}
