/*
 * Response wrapper that pairs an integer status with a RoomAdminMessage payload.
 */
package com.sohu.qianfan.bean;

public class RoomAdminResultBean {

    private int status;
    private RoomAdminMessage message;

    /**
     * Renders the status and the payload's toString, which gives "null" for an unset payload.
     */
    @Override
    public String toString() {
        return "RoomAdminResultBean{" +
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

    public RoomAdminMessage getMessage() {
        return message;
    }

    public void setMessage(RoomAdminMessage message) {
        this.message = message;
    }


}
