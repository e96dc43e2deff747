/*
 * Pairs an int status with a ViewerMessageBean payload, each with a getter and setter.
 */
package com.sohu.qianfan.bean;

public class ViewerResultBean {

    @Override
    public String toString() {
        // The payload is appended through its own toString, so its text nests inside this one, or
        // shows "null" when unset.
        return "ViewerResultBean{" +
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

    public ViewerMessageBean getMessage() {
        return message;
    }

    public void setMessage(ViewerMessageBean message) {
        this.message = message;
    }

    /**
     * Defaults to 0 until setStatus is called.
     */
    private int status;
    private ViewerMessageBean message;
}
