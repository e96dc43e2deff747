/*
 * Pairs a status code with a ShowMessageBean. getMessage creates an empty one on first read when
 * none is set, so the getter does not return null.
 */
package com.sohu.qianfan.bean;

public class ShowBean {
    private int status;
    private ShowMessageBean message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ShowMessageBean getMessage() {
        if (message != null) {
            return message;
        } else {
            // A null passed to setMessage is also replaced here on the next read, with a fresh
            // empty message kept in the field.
            message = new ShowMessageBean();
            return message;
        }
    }

    public void setMessage(ShowMessageBean message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ShowBean{" +
                "status=" + status +
                ", message=" + message.toString() +
                '}';
    }
}
